/*
 * Adds no drawing of its own: the base layer stays empty, the overlay is handed to the attached
 * view's drawArcs, and the start and sweep angles are both reported as zero.
 */
package app.timer.ring;

import android.content.Context;
import android.graphics.Canvas;

import app.pomodoro.core.TimerService;

public class BlankPainter extends TimerPainter {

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
    }

    @Override
    public int getSweepAngle() {
        return 0;
    }

    @Override
    public void onStateChanged(TimerService.State state) {

    }

    @Override
    public int getStartAngle() {
        return 0;
    }

}
