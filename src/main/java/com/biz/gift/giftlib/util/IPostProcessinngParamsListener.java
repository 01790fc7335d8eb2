/*
 * Callback that receives filter parameters and a precision string for post-processing.
 */
package com.biz.gift.giftlib.util;

import com.biz.gift.giftlib.anim.model.PostProcessingModel;

public interface IPostProcessinngParamsListener {
    void setFilterParams(PostProcessingModel.ParamsModel paramsModel);
    void setPrecision(String pre);
}
