/*
 * Subclasses supply the base and layer painting and the angle range, and onDraw calls base, layer
 * and then text, so the time always sits on top. Callers push times through setDurations or a show
 * method. The show methods call applyTimerState only when the state differs from timerState, which
 * resetTimerView clears. Paints are built once by every constructor and resized on each draw from
 * the view's current width and height.
 */
package com.galbedex.podomoro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.pomodoro.core.AppUtils;
import app.pomodoro.core.TimerService;

/**
 * Base of the timer view: it keeps the remaining and total time of the phase and the timer state,
 * draws the remaining time as mm:ss in the centre, and offers the arc and tick drawing the ring
 * painters use. Where the ring starts and how far it sweeps (in the painter's own unit) come from
 * the subclass; the part of the sweep that has elapsed is getCurrentArcSweepAngle().
 */
public abstract class TimerView extends View {

    /**
     * getCurrentArcSweepAngle clamps the elapsed time, so a value outside 0..timeMillisTotal draws
     * as an empty or full elapsed share.
     */
    public int timeMillisRemaining;
    public int timeMillisTotal;
    /**
     * The last state handed to applyTimerState, or null before any show call and after
     * resetTimerView.
     */
    public TimerService.State timerState;

    public Paint trackPaint;
    public Paint arcPaint;
    public Paint tickPaint;
    public Paint timeTextPaint;
    public Paint timeOutlinePaint;
    /**
     * These objects are reused and refilled on every draw, so onDraw allocates no geometry
     * objects.
     */
    public final RectF arcBounds = new RectF();
    public final Path foregroundArcPath = new Path();
    public final Rect textBounds = new Rect();

    public TimerView(Context context) {
        super(context);
        initPaints();
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * The method is final, so constructors never call a method a subclass could override.
     */
    public final void initPaints() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.argb(0x50, 0xff, 0xff, 0xff));

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(Color.argb(0xa0, 0xff, 0xff, 0xff));

        timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timeTextPaint.setColor(Color.WHITE);
        timeTextPaint.setTextAlign(Paint.Align.CENTER);

        // A dark outline keeps the time readable over the light parts of a painter.
        timeOutlinePaint = new Paint(timeTextPaint);
        timeOutlinePaint.setColor(Color.argb(0xc0, 0, 0, 0));
        timeOutlinePaint.setStyle(Paint.Style.STROKE);
        timeOutlinePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** The painter's reaction to a new timer state. */
    public abstract void applyTimerState(TimerService.State state);

    /** Drawn over the base layer. */
    public abstract void drawTimerLayer(Canvas canvas);

    /** Drawn first, under everything else. */
    public abstract void drawTimerBase(Canvas canvas);

    /**
     * Degrees as Canvas.drawArc takes them, with 0 at three o'clock and positive angles clockwise;
     * drawTicks converts the same value with Math.toRadians.
     */
    public abstract int getStartAngle();

    public abstract int getSweepAngle();

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTimerBase(canvas);
        drawTimerLayer(canvas);
        drawTimeText(canvas);
    }

    public final void drawTimeText(Canvas canvas) {
        String text = AppUtils.formatDuration(timeMillisRemaining);
        // The text is a sixth of the width, so a 600 px view gets 100 px text. The max with 1
        // keeps the size positive before layout, while the width is still 0.
        float textSize = Math.max(getWidth(), 1) / 6f;
        timeTextPaint.setTextSize(textSize);
        timeOutlinePaint.setTextSize(textSize);
        // The outline stroke is a tenth of the text size, 10 px for 100 px text, centred on the
        // glyph edges.
        timeOutlinePaint.setStrokeWidth(textSize / 10f);
        timeTextPaint.getTextBounds(text, 0, text.length(), textBounds);
        // exactCenterY is negative for glyphs above the baseline. Subtracting it moves the
        // baseline down until the measured box is centred, e.g. height 600 with centre −36 gives y
        // = 336.
        float y = getHeight() / 2f - textBounds.exactCenterY();
        // The outline is drawn first and the fill over it, so only the outer half of the stroke
        // stays visible.
        canvas.drawText(text, getWidth() / 2f, y, timeOutlinePaint);
        canvas.drawText(text, getWidth() / 2f, y, timeTextPaint);
    }

    /**
     * Hands the timer state the view already has to a newly attached painter and redraws.
     */
    public void initTimerListener() {
        // Until a show call has set a state, the painter gets nothing and only the redraw happens.
        if (timerState != null) {
            applyTimerState(timerState);
        }
        invalidate();
    }

    /**
     * Forgets the last state, so the next show call hands its state to the painter again.
     */
    public void resetTimerView() {
        timerState = null;
        invalidate();
    }

    public void setDurations(int remainingMillis, int totalMillis) {
        timeMillisRemaining = remainingMillis;
        timeMillisTotal = totalMillis;
        invalidate();
    }

    /** Shows the times without changing the state. */
    public void showDefault(int remainingMillis, int totalMillis) {
        setDurations(remainingMillis, totalMillis);
    }

    public void showStarted(int remainingMillis, int totalMillis) {
        showState(TimerService.State.STARTED, remainingMillis, totalMillis);
    }

    public void showPaused(int remainingMillis, int totalMillis) {
        showState(TimerService.State.PAUSED, remainingMillis, totalMillis);
    }

    public void showStopped(int remainingMillis, int totalMillis) {
        showState(TimerService.State.STOPPED, remainingMillis, totalMillis);
    }

    public final void showState(TimerService.State state, int remainingMillis, int totalMillis) {
        setDurations(remainingMillis, totalMillis);
        // Repeated show calls with the same state only refresh the times, so applyTimerState runs
        // once per change of state.
        if (state != timerState) {
            timerState = state;
            applyTimerState(state);
        }
    }

    public int getTimeMillisTotal() {
        return timeMillisTotal;
    }

    /**
     * The elapsed share of getSweepAngle(): 0 at the start of the phase, the full sweep at its end.
     */
    public float getCurrentArcSweepAngle() {
        // A zero or negative total has no elapsed share, and this also keeps the division below
        // from dividing by zero.
        if (timeMillisTotal <= 0) {
            return 0;
        }
        // With total 60000 and remaining 15000, elapsed is 45000, so a 360 sweep gives 270. If
        // remaining exceeds total, elapsed clamps to 0.
        int elapsed = Math.max(0, Math.min(timeMillisTotal, timeMillisTotal - timeMillisRemaining));
        return getSweepAngle() * (elapsed / (float) timeMillisTotal);
    }

    public final float getStrokeWidth() {
        // A fortieth of the shorter side, at least 1 px; a 400 px side gives a 10 px stroke.
        return Math.max(Math.min(getWidth(), getHeight()) / 40f, 1f);
    }

    public final RectF updateArcBounds() {
        float size = Math.min(getWidth(), getHeight());
        // The inset is two strokes, so the round-capped arc and the ticks stay inside the view.
        float inset = getStrokeWidth() * 2;
        float left = (getWidth() - size) / 2f + inset;
        float top = (getHeight() - size) / 2f + inset;
        // For a 400×600 view the stroke is 10 and the inset 20, which gives bounds 20,120 to
        // 380,480, a square centred vertically.
        arcBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        return arcBounds;
    }

    /**
     * The part of the ring still to run: from the end of the elapsed share to the end of the sweep.
     */
    public Path getForegroundArcPath() {
        updateArcBounds();
        foregroundArcPath.reset();
        float elapsedSweep = getCurrentArcSweepAngle();
        // With start −90, sweep 360 and elapsed 270, the path starts at 180 and sweeps the
        // remaining 90.
        foregroundArcPath.addArc(arcBounds, getStartAngle() + elapsedSweep, getSweepAngle() - elapsedSweep);
        return foregroundArcPath;
    }

    /** A faint track over the whole sweep, then the remaining part on top. */
    public void drawArcs(Canvas canvas) {
        float stroke = getStrokeWidth();
        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        // This call must come before drawArc, because it is what refreshes arcBounds for the
        // track.
        Path remaining = getForegroundArcPath();
        canvas.drawArc(arcBounds, getStartAngle(), getSweepAngle(), false, trackPaint);
        drawPath(canvas, arcPaint, remaining);
    }

    /** 60 ticks spread over the sweep, just inside the arc. */
    public void drawTicks(Canvas canvas) {
        updateArcBounds();
        float stroke = getStrokeWidth();
        tickPaint.setStrokeWidth(stroke / 3f);
        float cx = arcBounds.centerX();
        float cy = arcBounds.centerY();
        // The ticks sit 1.5 strokes inside the arc's centre line and are 1.5 strokes long.
        float outer = arcBounds.width() / 2f - stroke * 1.5f;
        float inner = outer - stroke * 1.5f;
        int count = 60;
        // The <= bound draws 61 lines, so both ends of the sweep get a tick. On a full 360 sweep
        // the first and last ticks overlap.
        for (int i = 0; i <= count; i++) {
            // Dividing by a float keeps the fraction; integer division would bunch the ticks onto
            // whole multiples of the sweep.
            double angle = Math.toRadians(getStartAngle() + getSweepAngle() * i / (float) count);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + outer * cos, cy + outer * sin, tickPaint);
        }
    }

    public void drawPath(Canvas canvas, Paint paint, Path path) {
        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }
}
