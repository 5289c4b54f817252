package app.timer.ring;

import android.content.Context;
import android.graphics.Canvas;

import com.galbedex.podomoro.views.TimerView;

import app.pomodoro.core.TimerService;

/**
 * Angles are in degrees and go to Canvas.drawArc unchanged.
 */
public interface TimerRenderer {
    /**
     * attach renderer to view
     */
    void attach(TimerView view, Context context);

    void stop();

    /**
     * draw base layer of your visualization
     */
    void draw(Canvas c);

    /**
     * draw overlay of your visualization
     */
    void drawOverlay(Canvas c);

    /**
     * called when timer state changed
     */
    void onStateChanged(TimerService.State s);

    int getSweepAngle();

    int getStartAngle();
}
