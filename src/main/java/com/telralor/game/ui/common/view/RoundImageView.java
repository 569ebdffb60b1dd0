/*
 * An ImageView that clips its drawing to an oval or a rounded rectangle according to its type,
 * then lets ImageView draw inside that clip. The default rectangle type skips clipping. setType
 * redraws right away.
 */
package com.telralor.game.ui.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn in a shape: a rectangle, a circle or a rectangle with round corners.
 */
public class RoundImageView extends ImageView {
    public static final int TYPE_RECT = 0;
    public static final int TYPE_CIRCLE = 1;
    public static final int TYPE_ROUND = 2;

    private int type = TYPE_RECT;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle draws unclipped. Any type other than circle or rect falls to the
        // rounded-corner branch.
        if (type != TYPE_RECT) {
            RectF bounds = new RectF(0, 0, getWidth(), getHeight());
            Path shape = new Path();
            if (type == TYPE_CIRCLE) {
                shape.addOval(bounds, Path.Direction.CW);
            } else {
                // The corner radius is a tenth of the shorter side. For example, a 200x100 view
                // gets a radius of 10.
                float radius = Math.min(getWidth(), getHeight()) / 10f;
                shape.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            }
            // The clip is set before super.onDraw so the image itself is cut to the shape.
            canvas.clipPath(shape);
        }
        super.onDraw(canvas);
    }
}
