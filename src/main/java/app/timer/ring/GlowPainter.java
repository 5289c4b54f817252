/*
 * Draws a progress arc along the view's foreground path with a blue-to-cyan sweep gradient. It
 * then draws two diagonal cross lines and a ring of 180 short ticks, 2 degrees apart, that are red
 * up to the current arc sweep and faint green after it. The overlay layer is the view's own arcs.
 * The paints are configured once in onInit, several of them with blur mask filters whose radius
 * sets how far their strokes soften.
 */
package app.timer.ring;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;

import app.pomodoro.core.TimerService;

public class GlowPainter extends TimerPainter {
    public Paint basePaint, progressPaint, wideProgressPaint, whiteGlowPaint, redPaint, redGlowPaint;

    @Override
    public void onInit(Context context) {

        basePaint = new Paint();
        basePaint.setAntiAlias(true);
        basePaint.setDither(true);
        basePaint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        basePaint.setStrokeWidth(2);
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setStrokeJoin(Paint.Join.ROUND);
        basePaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(Color.GREEN);
        progressPaint.setStrokeWidth(20);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        wideProgressPaint = new Paint();
        wideProgressPaint.set(progressPaint);
        wideProgressPaint.setColor(Color.GREEN);
        wideProgressPaint.setStrokeWidth(40);

        whiteGlowPaint = new Paint();
        whiteGlowPaint.setAntiAlias(true);
        whiteGlowPaint.setDither(true);
        whiteGlowPaint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        whiteGlowPaint.setStrokeWidth(10);
        whiteGlowPaint.setStyle(Paint.Style.STROKE);
        whiteGlowPaint.setStrokeJoin(Paint.Join.ROUND);
        whiteGlowPaint.setStrokeCap(Paint.Cap.ROUND);
        whiteGlowPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));

        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setDither(true);
        redPaint.setColor(Color.RED);
        redPaint.setStrokeWidth(20);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeJoin(Paint.Join.ROUND);
        redPaint.setStrokeCap(Paint.Cap.ROUND);
        redPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));

        redGlowPaint = new Paint();
        redGlowPaint.set(redPaint);
        redGlowPaint.setColor(Color.RED);
        redGlowPaint.setStrokeWidth(40);
        redGlowPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void draw(Canvas canvas) {
        // A new gradient is built on every frame from the current canvas centre. SweepGradient
        // colours run clockwise starting from 3 o'clock.
        SweepGradient shader = new SweepGradient(centerX2(canvas), centerY2(canvas),
                Color.BLUE, Color.CYAN);
        Matrix matrix = new Matrix();
        float rotation = 0;
        // With a rotation of 0 the matrix is the identity, so the gradient still begins at 3
        // o'clock.
        matrix.preRotate(rotation, centerX2(canvas), centerY2(canvas));
        shader.setLocalMatrix(matrix);
        progressPaint.setShader(shader);
        drawPath(canvas, progressPaint, getForegroundArcPath());
        drawTicks(canvas, 50, 60);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        drawArcs(canvas);
    }

    /**
     * Ticks sit on a fixed radius of 220 px from the canvas centre and are each 30 px long. The
     * cross lines span the 440 px square around that radius.
     */
    public final void drawTicks(Canvas canvas, int startRadius, int lineLength) {
        canvas.save();
        float cx = centerX2(canvas);
        float cy = centerY2(canvas);
        int left = 220;
        int right = 220;
        int top = 220;
        int bottom = 220;
        RectF ringBounds = new RectF();
        ringBounds.left = cx - left;
        ringBounds.top = cy - top;
        ringBounds.right = cx + right;
        ringBounds.bottom = cy + bottom;
        canvas.drawLine(cx - left, cy - top, cx + right, cy + bottom, basePaint);
        canvas.drawLine(cx - left, cy + bottom, cx + right, cy - top, basePaint);
        // basePaint turns red for the ticks after drawing the white cross lines, and the reset
        // after the loop restores white for the next frame.
        basePaint.setColor(Color.RED);
        float sweepAngle = 0;
        float step = 2;
        for (int i = 0; i < 180; i++) {
            // Subtracting step moves the switch one tick later. With a sweep of 90, the test first
            // holds at a sweepAngle of 94, so ticks 0 to 46 are red and ticks from 47 on are green
            // at alpha 50. setColor must come before setAlpha because setColor resets alpha.
            if (sweepAngle - step > getCurrentArcSweepAngle()) {
                basePaint.setColor(Color.GREEN);
                basePaint.setAlpha(50);
            }
            canvas.drawLine(centerX2(canvas) + left, centerY2(canvas), centerX2(canvas) + left + 30, centerY2(canvas), basePaint);
            // The 180 turns of 2 degrees make a full circle, and restore undoes them afterwards.
            canvas.rotate(step, centerX2(canvas), centerY2(canvas));
            sweepAngle += step;
        }
        basePaint.setColor(Color.WHITE); // reset colour and alpha to the cross lines' opaque white
        canvas.restore();
    }


    @Override
    public int getSweepAngle() {
        return 360;
    }

    @Override
    public void onStateChanged(TimerService.State state) {

    }

    @Override
    public int getStartAngle() {
        return 0;
    }
}
