/*
 * Builds the GLSL fragment shader for the BasicFilter base. The shader reads one input texture as
 * four horizontal quarters and uses one channel of the first quarter as the alpha for a quarter
 * further right.
 */
package com.biz.gift.giftlib.filter;

import com.biz.gift.giftlib.filter.base.BasicFilter;

/**
 * 解码alpha通道
 */
public class VideoAlphaDecodeFilter extends BasicFilter {

    /**
     * Inserted into the shader's precision statement each time getFragmentShader builds the
     * source, so it must hold a GLSL precision qualifier.
     */
    public String precision = "mediump";

    @Override
    protected String getFragmentShader() {
        // The quarter containing x picks the mask channel. For example, x=0.3 reads green from the
        // first quarter at 0.05 and colour at 0.55, then premultiplies rgb by that green. Any x
        // past 3/4 gives opaque black.
        String filterFragmentShader = ("precision " + precision + " float;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "varying vec2 textureCoordinate;\n"
                + "void main() {\n"
                + "   vec2 texOne = textureCoordinate;\n"
                + "   vec4 color1 = texture2D(inputImageTexture0, vec2(mod(texOne.x, 1.0 / 4.0), texOne.y));\n"
                + "   vec4 color2 = texture2D(inputImageTexture0, vec2(texOne.x + 1.0 / 4.0, texOne.y));\n"
                + "   if (texOne.x <= 1.0 / 4.0) {\n"
                + "       color2.rgb = color2.rgb * color1.r;\n"
                + "       color2.a = color1.r;\n"
                + "   } else if (texOne.x > 1.0 / 4.0 && texOne.x <= 2.0 / 4.0) {\n"
                + "       color2.rgb = color2.rgb * color1.g;\n"
                + "       color2.a = color1.g;\n"
                + "   } else if (texOne.x > 2.0 / 4.0 && texOne.x <= 3.0 / 4.0) {\n"
                + "       color2.rgb = color2.rgb * color1.b;\n"
                + "       color2.a = color1.b;\n"
                + "   } else {\n"
                + "       color2.rgb = vec3(0.0, 0.0, 0.0);\n"
                + "       color2.a = 1.0;\n"
                + "   }\n"
                + "   gl_FragColor = color2;\n"
                + "}\n");

        return filterFragmentShader;
    }

}
