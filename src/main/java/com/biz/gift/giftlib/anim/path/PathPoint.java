package com.biz.gift.giftlib.anim.path;

/**
 * A point of a path and how it is reached from the previous one: operation 1 a line, 2 a
 * quadratic curve through control point c0, 3 a cubic curve through c0 and c1, anything else a
 * jump.
 */
public class PathPoint {
    public static final int MOVE = 0;
    public static final int LINE = 1;
    public static final int QUAD = 2;
    public static final int CUBIC = 3;

    public float x;
    public float y;
    public float c0x;
    public float c0y;
    public float c1x;
    public float c1y;
    public int operation;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PathPoint)) {
            return false;
        }
        PathPoint p = (PathPoint) o;
        return x == p.x && y == p.y && c0x == p.c0x && c0y == p.c0y && c1x == p.c1x && c1y == p.c1y
                && operation == p.operation;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new float[]{x, y, c0x, c0y, c1x, c1y, operation});
    }
}
