/*
 * Shader filter that places two inputs side by side. The left third of the output shows input 0
 * stretched by x * 3. The rest shows input 1 mapped by (x - 1/3) * 3/2, so x = 2/3 reads input 1
 * at 0.5. The step call picks input 0 below x = 1/3 and input 1 from there on.
 */
package com.biz.gift.giftlib.filter;

import com.biz.gift.giftlib.filter.base.MultiInputFilter;

public class MergeFilter extends MultiInputFilter {

    public MergeFilter (){
        super(2);
    }

    @Override
    protected String getFragmentShader() {
        return "precision highp float;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "uniform sampler2D inputImageTexture1;\n"
                + "varying vec2 textureCoordinate;\n"
                + "void main(){\n"
                + "    vec2 texOne = textureCoordinate;\n"
                +"   vec4 color1 = texture2D(inputImageTexture0, vec2(texOne.x * 3.0, texOne.y));\n"
                +"   vec4 color2 = texture2D(inputImageTexture1, vec2((texOne.x - 1.0 / 3.0) * 3.0 / 2.0, texOne.y));\n"
                +"   vec4 color3 = mix(color1, color2, step(1.0 / 3.0, texOne.x));\n"
                +"   gl_FragColor = color3;\n"
                + "}\n";
    }
}
