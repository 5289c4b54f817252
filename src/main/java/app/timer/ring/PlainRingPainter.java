/*
 * Leaves all drawing to the attached view's tick and arc routines, and describes a 270-degree arc
 * that starts at 135 degrees.
 */
package app.timer.ring;

import android.content.Context;
import android.graphics.Canvas;

import app.pomodoro.core.TimerService;

public class PlainRingPainter extends TimerPainter {
    @Override
    public void onInit(Context context) {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void drawOverlay(Canvas canvas) {
        drawArcs(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        drawTicks(canvas);
    }

    @Override
    public int getSweepAngle() {
        // The arc ends at 135 + 270 = 405, which is 45 degrees, leaving a 90-degree gap centred on
        // the bottom.
        return 270;
    }

    @Override
    public void onStateChanged(TimerService.State state) {

    }

    @Override
    public int getStartAngle() {
        return 135;
    }

    @Override
    public boolean useSoftwareLayer() {
        return false;
    }
}
