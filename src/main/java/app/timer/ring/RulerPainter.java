/*
 * Draws the timer as a horizontal ruler that slides past a fixed pointer at the canvas centre.
 * There is one major tick per minute of the view's total time, labelled with its minute number,
 * and ten minor ticks per major. The view's current arc sweep is read as a position in major-tick
 * units, and the ruler is shifted so that position sits under the pointer. Ticks and labels fade
 * to transparent towards both edges.
 */
package app.timer.ring;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import app.pomodoro.core.TimerService;

public class RulerPainter extends TimerPainter {
    public Paint majorTickPaint, minorTickPaint, labelPaint, redPaint, pointerPaint;
    public float textSize = 24;
    public final Rect textBounds = new Rect();

    @Override
    public void onInit(Context context) {
        majorTickPaint = new Paint();
        majorTickPaint.setAntiAlias(true);
        majorTickPaint.setDither(true);
        majorTickPaint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        majorTickPaint.setStrokeWidth(4);
        majorTickPaint.setStyle(Paint.Style.STROKE);
        majorTickPaint.setStrokeJoin(Paint.Join.ROUND);
        majorTickPaint.setStrokeCap(Paint.Cap.ROUND);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(textSize);

        minorTickPaint = new Paint();
        minorTickPaint.setAntiAlias(true);
        minorTickPaint.setDither(true);
        minorTickPaint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        minorTickPaint.setStrokeWidth(2);
        minorTickPaint.setStyle(Paint.Style.STROKE);
        minorTickPaint.setStrokeJoin(Paint.Join.ROUND);
        minorTickPaint.setStrokeCap(Paint.Cap.ROUND);

        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setDither(true);
        redPaint.setColor(Color.RED);
        redPaint.setStrokeWidth(2);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeJoin(Paint.Join.ROUND);
        redPaint.setStrokeCap(Paint.Cap.ROUND);

        pointerPaint = new Paint();
        pointerPaint.setColor(Color.WHITE);

    }

    @Override
    public void onDetach() {

    }


    @Override
    public void drawOverlay(Canvas canvas) {

    }

    @Override
    public void draw(Canvas canvas) {

        // majorTickHeight also sets the label size, while majors are spaced width/3 apart
        // and minors width/30. With a width of 900: height 180, spacing 300, minor spacing 30,
        // text size about 57.3.
        float majorTickHeight = viewWidth() / 5f;
        float majorTickSpacing = viewWidth() / 3f;
        float minorTickSpacing = majorTickSpacing / 10f;
        int majorTickCount = getSweepAngle();
        int minorTickCount = majorTickCount * 10;
        textSize = majorTickHeight / 3.14f;
        labelPaint.setTextSize(textSize);
        float startMarks = 0;
        float cx = centerX2(canvas);
        // Example with a width of 900 (cx 450) and a current sweep of 2.5: startX is 450 - 750 =
        // -300. Mark 0 is skipped, marks 1 to 4 fall at 0, 300, 600 and 900, and mark 5 ends the
        // loop.
        float startX = cx - (getCurrentArcSweepAngle() * majorTickSpacing);
        float cy = centerY2(canvas);
        for (float p = startMarks; p <= majorTickCount; p++) {
            float posX = startX + (p * majorTickSpacing);
            // Positions rise with p, so marks left of the view are skipped one by one, and the
            // first mark past the right edge ends the loop.
            if (posX < 0) continue;
            if (posX > viewWidth()) break;
            // ticks fade out towards both edges of the view
            int alpha = (int) Math.abs(Math.sin(Math.abs((posX / cx)) / 2f * Math.PI) * 255d);
            String label = (int) p + "";
            majorTickPaint.setAlpha(alpha);
            labelPaint.setAlpha(alpha);
            labelPaint.getTextBounds(label, 0, label.length(), textBounds);
            canvas.drawLine(posX, cy - majorTickHeight, posX, cy, majorTickPaint);
            // The label is centred on the tick using its measured bounds and drawn 10 px above the
            // tick's top.
            canvas.drawText(label, posX - textBounds.exactCenterX(), cy - majorTickHeight - 10, labelPaint);
        }
        for (float p = startMarks; p <= minorTickCount; p++) {
            float posX = startX + (p * minorTickSpacing);
            if (posX < 0) continue;
            if (posX > viewWidth()) break;
            float length = majorTickHeight / 2;
            int alpha = (int) Math.abs(Math.sin(Math.abs((posX / cx)) / 2f * Math.PI) * 255d);
            minorTickPaint.setAlpha(alpha);
            canvas.drawLine(posX, cy - length, posX, cy, minorTickPaint);
        }
        // Two triangles share the tip at cy+10 and the notch at cy+30, with wings 15 px to each
        // side at cy+50, forming an upward arrow below the baseline.
        Path arrow = new Path();
        arrow.moveTo(cx, cy + 10);
        arrow.lineTo(cx - 15, cy + 50);
        arrow.lineTo(cx, cy + 30);
        arrow.close();
        arrow.lineTo(cx + 15, cy + 50);
        arrow.lineTo(cx, cy + 30);
        arrow.close();
        canvas.drawPath(arrow, pointerPaint);
    }

    @Override
    public int getSweepAngle() {
        // Integer division drops partial minutes: 1,500,000 ms gives 25, and any total under
        // 60,000 ms gives 0.
        return (int) (getTotalMillis() / (60 * 1000));
    }

    @Override
    public void onStateChanged(TimerService.State state) {

    }

    @Override
    public int getStartAngle() {
        return 0;
    }
}
