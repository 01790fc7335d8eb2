/*
 * Builds a fragment shader that changes contrast, with the contrast value and the float precision
 * written into the source as constants. setFilterParams and setPrecision only change the fields,
 * so a change shows up only in shader source built after it.
 */
package com.biz.gift.giftlib.filter;

import com.biz.gift.giftlib.anim.model.PostProcessingModel;
import com.biz.gift.giftlib.filter.base.BasicFilter;
import com.biz.gift.giftlib.util.IPostProcessinngParamsListener;

/**
 * 后处理 对比度Filter: scales each colour's distance from mid grey by contrast (1 leaves it).
 */
public class PostProcessingContrastFilter extends BasicFilter implements IPostProcessinngParamsListener {

    private float contrast = 1.0f;
    private String precision = "mediump";

    @Override
    protected String getFragmentShader() {
        return "precision " + precision + " float;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "varying vec2 textureCoordinate;\n"
                + "const float contrast = " + contrast + ";\n"
                + "void main() {\n"
                + "   vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n"
                + "   gl_FragColor = vec4((color.rgb - vec3(0.5)) * contrast + vec3(0.5), color.a);\n"
                + "}\n";
    }

    @Override
    public void setFilterParams(PostProcessingModel.ParamsModel params) {
        // Without params the filter goes back to 1, which leaves colours unchanged.
        contrast = params == null ? 1.0f : params.getContrast();
    }

    @Override
    public void setPrecision(String pre) {
        precision = pre;
    }
}
