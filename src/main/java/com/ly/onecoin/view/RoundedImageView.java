/*
 * Reads its look from the RoundedImageView styleable. onDraw clips the image to an outline of the
 * bounds and then strokes the border along a second outline. draw, used only when mutateBackground
 * is set, clips the whole view, background included, to the same outline. outline rebuilds one
 * shared Path and RectF on each call, so a returned path holds only until the next call.
 */
package com.ly.onecoin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ly.onecoin.R;

/**
 * An ImageView drawn inside rounded corners (corner_radius), or an oval when oval is set, with a
 * border of border_width in border_color. With mutate_background the background is rounded too.
 */
public class RoundedImageView extends ImageView {
    private float cornerRadius;
    private float borderWidth;
    private boolean mutateBackground;
    private boolean oval;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        // The value -1 means the attribute is absent, and ImageView then keeps its own scale type.
        int scaleType = a.getInt(R.styleable.RoundedImageView_android_scaleType, -1);
        if (scaleType >= 0) {
            // android:scaleType's enum values follow ScaleType's order
            setScaleType(ScaleType.values()[scaleType]);
        }
        // Dimensions come back in pixels and default to 0, so a square corner and no border are
        // used unless the attributes are set.
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
        borderWidth = a.getDimension(R.styleable.RoundedImageView_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK));
        mutateBackground = a.getBoolean(R.styleable.RoundedImageView_mutate_background, false);
        oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    /** Sets rect to the view's bounds inset by inset and returns the rounded or oval outline of it. */
    private Path outline(float inset) {
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        clipPath.reset();
        if (oval) {
            clipPath.addOval(rect, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        return clipPath;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mutateBackground) {
            super.draw(canvas);
            return;
        }
        // Saving and restoring to this count keeps the clip from reaching anything drawn after
        // this view.
        int save = canvas.save();
        canvas.clipPath(outline(0));
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is restored before the border is drawn, and outline is then rebuilt with the
        // inset, which overwrites the shared path used for the clip.
        int save = canvas.save();
        canvas.clipPath(outline(0));
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            // Insetting by half the width keeps the whole stroke inside the bounds; e.g. a 4 px
            // border follows a path 2 px in and covers 0 to 4 px.
            canvas.drawPath(outline(borderWidth / 2), borderPaint);
        }
    }
}
