/*
 * Sharpening built as a small group. A pass-through filter fans each incoming frame out to a
 * Gaussian blur and to the sharpen filter. The sharpen filter takes the original on input slot 0
 * and the blurred copy on slot 1, and its output feeds the group.
 */
package com.biz.gift.giftlib.filter;

import android.util.Log;

import com.biz.gift.giftlib.anim.model.PostProcessingModel;
import com.biz.gift.giftlib.filter.base.GroupFilter;
import com.biz.gift.giftlib.filter.base.NormalFilter;
import com.biz.gift.giftlib.util.IPostProcessinngParamsListener;

/**
 * <pre>
 * @describe 后处理 锐化Filter
 */
public class PostProcessingSharpenFilter extends GroupFilter implements IPostProcessinngParamsListener {

  private UsmSharpenFilter usmSharpenFilter;
  private GaussianBlurFilter gaussianBlurFilter;
  private NormalFilter normalFilter;

  public PostProcessingSharpenFilter() {

    usmSharpenFilter = new UsmSharpenFilter();
    // Starts with blur size 0 until setFilterParams supplies a radius.
    gaussianBlurFilter = new GaussianBlurFilter(0.0f);
    normalFilter = new NormalFilter();

    normalFilter.addTarget(gaussianBlurFilter);
    usmSharpenFilter.registerFilterLocation(normalFilter, 0);
    usmSharpenFilter.registerFilterLocation(gaussianBlurFilter, 1);
    normalFilter.addTarget(usmSharpenFilter);
    gaussianBlurFilter.addTarget(usmSharpenFilter);
    usmSharpenFilter.addTarget(this);

    registerInitialFilter(normalFilter);
    registerFilter(gaussianBlurFilter);
    registerTerminalFilter(usmSharpenFilter);
  }

  @Override
  public void setFilterParams(PostProcessingModel.ParamsModel params) {
    if (null != gaussianBlurFilter) {
      float radius = params == null ? 0 : params.getRadius();
      gaussianBlurFilter.setBlurSize(radius);
      Log.i("sharpen_debug", "radius === " + (null != params ? params.getRadius() : 0.0f));
    }
    if (null != usmSharpenFilter) {
      float scale = params == null ? 0.5f : params.getScale();
      usmSharpenFilter.setScale(scale);
      Log.i("sharpen_debug", "radius === " + (null != params ? params.getScale() : 0.5f));

      float threshold = params == null ? 0.02f : params.getThreshold();
      usmSharpenFilter.setThreshold(threshold);
      Log.i("sharpen_debug", "radius === " + (null != params ? params.getThreshold() : 0.02f));
    }
  }

  @Override
  public void setPrecision(String precision) {
    if (usmSharpenFilter != null) {
      usmSharpenFilter.setPrecision(precision);
    }
    if (gaussianBlurFilter != null) {
      gaussianBlurFilter.setPrecision(precision);
    }
  }
}
