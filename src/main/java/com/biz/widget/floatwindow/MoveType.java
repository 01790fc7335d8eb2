/*
 * Integer codes for move types; fixed is package-private, the other four public.
 */
package com.biz.widget.floatwindow;

public class MoveType {

    public static final int inactive = 1;
    public static final int active = 2;
    public static final int slide = 3;
    public static final int back = 4;

    final static int fixed = 0;

}
