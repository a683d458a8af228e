/*
 * Derives the height from the measured width, clips the drawn image to rounded corners and strokes
 * a state-coloured border on top. The factor setter requests a layout because it changes the
 * measured size, while the other setters only redraw. onDraw clips, lets ImageView draw, restores
 * the canvas, then draws the border.
 */
package com.lorrito.androidquickdevlib.gui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that keeps width:height at a given factor (the height follows the measured width),
 * clips its content to rounded corners and draws a border whose color comes from a ColorStateList
 * for the view's current state (e.g. selected).
 */
public class FitSizeRoundImageView extends ImageView {
    /**
     * Both factors must be above zero for the ratio to apply; the default 0 leaves ImageView's own
     * measured size.
     */
    private int mFactorWidth;
    private int mFactorHeight;
    private float mCornerRadius;
    private float mBorderWidth;
    private ColorStateList mBorderColor;

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FitSizeRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        invalidate();
    }

    /**
     * width:height = widthFactor:heightFactor, e.g. (9, 16) gives a portrait 9:16 view.
     */
    public void setFactor(int widthFactor, int heightFactor) {
        mFactorWidth = widthFactor;
        mFactorHeight = heightFactor;
        // A new layout pass is needed because onMeasure derives the height; a redraw alone would
        // keep the old size.
        requestLayout();
    }

    public void setBorderColor(ColorStateList borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mFactorWidth > 0 && mFactorHeight > 0) {
            int width = getMeasuredWidth();
            // Multiplying before dividing keeps precision: factor (9, 16) and width 360 give 360 *
            // 16 / 9 = 640; the integer division drops any remainder.
            setMeasuredDimension(width, width * mFactorHeight / mFactorWidth);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A colour list that is not stateful gives the same colour in every state, so there is
        // nothing to redraw.
        if (mBorderColor != null && mBorderColor.isStateful()) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        int save = canvas.save();
        if (mCornerRadius > 0) {
            mClipPath.reset();
            mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
            canvas.clipPath(mClipPath);
        }
        super.onDraw(canvas);
        // The clip ends here so the border below is drawn on the unclipped canvas.
        canvas.restoreToCount(save);

        if (mBorderWidth > 0 && mBorderColor != null) {
            int color = mBorderColor.getColorForState(getDrawableState(), mBorderColor.getDefaultColor());
            if (Color.alpha(color) != 0) {
                float half = mBorderWidth / 2;
                // The stroke is centred on the path, so a half-width inset keeps it inside the
                // view: width 4 insets 2, covering 0 to 4 from each edge.
                mRect.inset(half, half);
                mBorderPaint.setColor(color);
                mBorderPaint.setStrokeWidth(mBorderWidth);
                canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mBorderPaint);
            }
        }
    }
}
