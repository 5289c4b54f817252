/*
 * Draws a full circle of 180 strokes, 2 degrees apart, with the view's arcs drawn over them.
 * Strokes within the current arc sweep stay opaque and the rest are dimmed.
 */
package app.timer.ring;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.pomodoro.core.TimerService;

public class DotRingPainter extends TimerPainter {
    public Paint dotPaint;

    @Override
    public void onInit(Context context) {
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        dotPaint.setStrokeWidth(2);
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStrokeJoin(Paint.Join.ROUND);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setColor(Color.RED);
    }

    @Override
    public void onDetach() {

    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        float cx = centerX2(canvas);
        float cy = centerY2(canvas);
        // 270 - 45 gives 225 degrees. The stroke itself lies along the 45-degree diagonal, so when
        // the canvas centre matches the view centre the first stroke points straight up.
        float rotation = getStartAngle() - 45;
        canvas.rotate(rotation, centerX2(canvas), centerY2(canvas));
        int width = viewWidth();
        int height = viewHeight();
        // Taken from the view width: with a width of 500 px, inset is 100. Each line then runs
        // from (cx+100, cy+100) to (width-100, height-100).
        int inset = width / 5;
        // setColor also sets alpha to 255, so each frame starts opaque even if the previous frame
        // ended dimmed.
        dotPaint.setColor(Color.WHITE);
        float sweepAngle = 0;
        float step = 2;
        for (int i = 0; i < 180; i++) {
            // Once dimmed, the remaining strokes stay dimmed. With a current sweep of 90, strokes
            // 0 to 44 (0 to 88 degrees) are opaque and strokes from 45 on have alpha 100.
            if (sweepAngle >= getCurrentArcSweepAngle()) {
                dotPaint.setAlpha(100);
            }
            canvas.drawLine(cx + inset, cy + inset, width - inset, height - inset, dotPaint);
            canvas.rotate(step, centerX2(canvas), centerY2(canvas));
            sweepAngle += step;
        }
        dotPaint.setAlpha(0xff); // reset alpha to default (255)
        canvas.restore();
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        drawArcs(canvas);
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
        return 270;
    }
}
