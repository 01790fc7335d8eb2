/*
 * Shader filter that packs three horizontal samples of its single input into one pixel. Each
 * output column x reads the input at x/6, x/6 + 1/6 and x/6 + 1/3, and writes their red values as
 * red, green and blue with alpha 1. For x = 0.6 the samples fall at 0.1, 0.267 and 0.433.
 */
package com.biz.gift.giftlib.filter;

import com.biz.gift.giftlib.filter.base.BasicFilter;

public class EncodeFilter extends BasicFilter {

    @Override
    protected String getFragmentShader() {
        return "precision highp float;\n"
            + "uniform sampler2D inputImageTexture0;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "   vec2 texOne = textureCoordinate;\n"
            + "   vec4 color2 = texture2D(inputImageTexture0, vec2(texOne.x/6.0 ,texOne.y));\n"
            + "   vec4 color3 = texture2D(inputImageTexture0, vec2(texOne.x/6.0 + 0.5 / 3.0,texOne.y));\n"
            + "   vec4 color4 = texture2D(inputImageTexture0, vec2(texOne.x/6.0 + 1.0/ 3.0 ,texOne.y));\n"
            + "   vec4 color5 = vec4(color2.r,color3.r,color4.r,1.0);\n"
            + "   gl_FragColor = color5;\n"
            + "}\n";
    }
}
