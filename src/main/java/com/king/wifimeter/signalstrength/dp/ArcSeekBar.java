/*
 * Draws a circular gauge as two stroked arcs that share one bounding box: a grey track over the
 * full 270 degrees and a dark-green arc over the same start angle. The green arc's sweep is scaled
 * by the stored progress, and each setProgress call redraws the view.
 */
package com.king.wifimeter.signalstrength.dp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The Wi-Fi strength gauge: a 270 degree arc track, filled in proportion to the progress (0..100).
 */
public class ArcSeekBar extends View {

    /**
     * Angles are clockwise from three o'clock, so the arc runs from the lower left, over the top,
     * to the lower right (135 + 270 = 405, or 45 degrees), leaving a 90 degree gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint track_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progress_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc_bounds = new RectF();
    private int progress = 0;

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp turned into pixels, e.g. 36 px at density 3. Both paints share this width, and
        // onDraw relies on that for its inset.
        float stroke = 12 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{track_paint, progress_paint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        track_paint.setColor(Color.rgb(224, 224, 224));
        progress_paint.setColor(getResources().getColor(R.color.dark_green));
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, e.g. -5 becomes 0 and 130 becomes 100, so the green arc
        // never sweeps past the track.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the box is pulled in by half the width to keep the
        // round caps inside the view.
        float inset = track_paint.getStrokeWidth() / 2;
        arc_bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arc_bounds, START_ANGLE, SWEEP_ANGLE, false, track_paint);
        // Progress 50 gives a sweep of 270 * 50 / 100 = 135 degrees. Progress 0 gives a zero
        // sweep.
        canvas.drawArc(arc_bounds, START_ANGLE, SWEEP_ANGLE * progress / 100f, false, progress_paint);
    }
}
