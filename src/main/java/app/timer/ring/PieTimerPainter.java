/*
 * Draws a pie-style timer: an outlined full circle, with a filled wedge inset inside it. The wedge
 * grows clockwise from the top as the view's current arc sweep increases. Nothing is drawn on the
 * overlay.
 */
package app.timer.ring;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import app.pomodoro.core.TimerService;

public class PieTimerPainter extends TimerPainter {
    public Paint fillPaint, ringPaint;

    @Override
    public void onInit(Context context) {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        ringPaint.setStrokeWidth(16);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDetach() {

    }

    @Override
    public void draw(Canvas canvas) {
        float cx = centerX2(canvas);
        float cy = centerY2(canvas);
        // Every size comes from the view width only, so both rects are square. With a width of
        // 600, the outer rect reaches 200 px from the centre (300 - 100) and the inner rect about
        // 166.7 px (200 - 33.3).
        float padding = viewWidth() / 6f;
        float inner = padding / 3;
        float left = cx - (viewWidth() / 2f) + padding;
        float right = cx + (viewWidth() / 2f) - padding;
        float top = cy - (viewWidth() / 2f) + padding;
        float bottom = cy + (viewWidth() / 2f) - padding;
        RectF inner_rect = new RectF();
        inner_rect.set(left + inner, top + inner, right - inner, bottom - inner);
        RectF outer_rect = new RectF();
        outer_rect.set(left, top, right, bottom);
        // useCenter true closes the shape with two radii to the centre. Starting at 270, the
        // 360-degree stroke begins at the top.
        canvas.drawArc(outer_rect, getStartAngle(), getSweepAngle(), true, ringPaint);
        canvas.drawArc(inner_rect, getStartAngle(), getCurrentArcSweepAngle(), true, fillPaint);
    }

    @Override
    public int getSweepAngle() {
        return 360;
    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }

    @Override
    public void onStateChanged(TimerService.State state) {

    }

    @Override
    public int getStartAngle() {
        return 270;
    }
}
