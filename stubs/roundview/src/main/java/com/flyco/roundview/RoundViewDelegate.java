package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for FlycoRoundView's RoundViewDelegate (the library is not served): gives its view a
 * rounded, filled, stroked background built from the view's attributes rv_backgroundColor,
 * rv_cornerRadius, rv_strokeWidth and rv_strokeColor (declared by the app that uses them), and
 * redraws it when the fill colour changes.
 */
public class RoundViewDelegate {

    private final View view;
    private int backgroundColor;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                int id = attrs.getAttributeNameResource(i);
                String name = attrs.getAttributeName(i);
                if (id == 0 || name == null || !name.startsWith("rv_")) {
                    continue;
                }
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
                switch (name) {
                    case "rv_backgroundColor": backgroundColor = a.getColor(0, 0); break;
                    case "rv_cornerRadius": cornerRadius = a.getDimensionPixelSize(0, 0); break;
                    case "rv_strokeWidth": strokeWidth = a.getDimensionPixelSize(0, 0); break;
                    case "rv_strokeColor": strokeColor = a.getColor(0, 0); break;
                    default: break;
                }
                a.recycle();
            }
        }
        apply();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        apply();
    }

    private void apply() {
        // With neither fill nor stroke the view keeps its own background, while the library always
        // sets a state-list background, with pressed colours this stub never reads.
        if (backgroundColor == 0 && strokeWidth == 0) {
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(cornerRadius);
        background.setStroke(strokeWidth, strokeColor);
        view.setBackground(background);
    }
}
