package com.biz.gift.giftlib.filter.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the gift effect renderer's single-pass filter: a node of the renderer graph that
 * hands its output to its targets. The fragment shader is kept as text; nothing compiles it.
 */
public class BasicFilter extends GLRenderer {

    protected static final String PASS_THROUGH = "precision mediump float;\n"
            + "uniform sampler2D inputImageTexture0;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "   gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);\n"
            + "}\n";

    public BasicFilter parentFilter;
    private final List<GLRenderer> targets = new ArrayList<>();

    protected String getFragmentShader() {
        return PASS_THROUGH;
    }

    public synchronized void addTarget(GLRenderer target) {
        if (!targets.contains(target)) {
            targets.add(target);
        }
    }

    public synchronized void removeTarget(GLRenderer target) {
        targets.remove(target);
    }

    public synchronized List<GLRenderer> getTargets() {
        return new ArrayList<>(targets);
    }

    @Override
    public synchronized void destroy() {
        targets.clear();
    }
}
