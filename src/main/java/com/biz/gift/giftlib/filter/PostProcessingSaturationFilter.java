/*
 * Builds a fragment shader that changes saturation, with the saturation value and the float
 * precision written into the source as constants. setFilterParams and setPrecision only change the
 * fields, so a change shows up only in shader source built after it.
 */
package com.biz.gift.giftlib.filter;

import com.biz.gift.giftlib.anim.model.PostProcessingModel;
import com.biz.gift.giftlib.filter.base.BasicFilter;
import com.biz.gift.giftlib.util.IPostProcessinngParamsListener;

/**
 * 后处理 饱和度Filter: mixes each colour with its luminance grey by saturation (1 leaves it, 0
 * gives grey).
 */
public class PostProcessingSaturationFilter extends BasicFilter implements IPostProcessinngParamsListener {

    private float saturation = 1.0f;
    private String precision = "mediump";

    @Override
    protected String getFragmentShader() {
        return "precision " + precision + " float;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "varying vec2 textureCoordinate;\n"
                + "const float saturation = " + saturation + ";\n"
                + "const vec3 luminance = vec3(0.2125, 0.7154, 0.0721);\n"
                + "void main() {\n"
                + "   vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n"
                + "   vec3 grey = vec3(dot(color.rgb, luminance));\n"
                + "   gl_FragColor = vec4(mix(grey, color.rgb, saturation), color.a);\n"
                + "}\n";
    }

    @Override
    public void setFilterParams(PostProcessingModel.ParamsModel params) {
        // Without params the filter goes back to 1, which leaves colours unchanged.
        saturation = params == null ? 1.0f : params.getSaturation();
    }

    @Override
    public void setPrecision(String pre) {
        precision = pre;
    }
}
