/*
 * A TimerView that hands drawing, arc angles and state changes to a swappable TimerRenderer. A
 * renderer is chosen by style number or set directly. initWatchDrawAlgorithm must then run so the
 * renderer is attached to this view before the parent's timer listener starts. The two draw hooks
 * do nothing while no renderer is set. Replacing the renderer, or detaching the view, stops the
 * current one.
 */
package com.galbedex.podomoro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import app.pomodoro.core.TimerService;
import app.timer.ring.PlainRingPainter;
import app.timer.ring.BlankPainter;
import app.timer.ring.ClockSpinnerPainter;
import app.timer.ring.DotRingPainter;
import app.timer.ring.GlowPainter;
import app.timer.ring.RulerPainter;
import app.timer.ring.PieTimerPainter;
import app.timer.ring.RippleRenderer;
import app.timer.ring.TimerRenderer;

/**
 * This is a custom view that displays a dynamic timer, which can be drawn using various
 * {@link TimerRenderer} implementations.
 * <p>
 * This class is extended from {@link TimerView}.
 * </p>
 * The DynamicTimerView contains a {@link TimerRenderer} instance, which can be set using the setWatchDrawAlgorithm() method.
 * The {@link TimerRenderer} instance determines the specific algorithm that will be used to draw the timer.
 * <p>
 * The DynamicTimerView can be created with any of its three constructors; each of them calls the initView() method.
 * </p>
 * The DynamicTimerView also overrides the onDetachedFromWindow() method to call the stop() method of the
 * TimerRenderer instance.
 * <p>
 * This view also provides the getStartAngle() and getSweepAngle() methods that return the starting and sweeping angle of the
 * timer arc, respectively. These methods are implemented by the {@link TimerRenderer} instance.
 * </p>
 */
public class DynamicTimerView extends TimerView {

    /**
     * Starts as null and is set only through the setters; the draw hooks check it, but the other
     * delegating methods assume it is set.
     */
    public TimerRenderer watchDrawAlgorithm;

    public DynamicTimerView(Context context) {
        // Every constructor passes its arguments to TimerView and then calls initView, whose body
        // is empty, so a new view has no renderer yet.
        super(context);
        initView(getContext());
    }

    public DynamicTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getContext());
    }

    public DynamicTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(getContext());
    }

    /**
     * Initializes the view.
     */
    public final void initView(Context context) {
    }

    /**
     * Sets the current state of the timer.
     *
     * @param state the state of the timer
     */
    @Override
    public void applyTimerState(TimerService.State state) {
        // Forwards every state change to the renderer. There is no null check, so a state must not
        // be applied before a renderer is set.
        getWatchDrawAlgorithm().onStateChanged(state);
    }

    /**
     * Draws the timer layer on the canvas.
     *
     * @param canvas the canvas on which to draw the timer layer
     */
    @Override
    public void drawTimerLayer(Canvas canvas) {
        // Draws the renderer's overlay layer; TimerView decides when this runs relative to
        // drawTimerBase.
        if (getWatchDrawAlgorithm() != null) {
            getWatchDrawAlgorithm().drawOverlay(canvas);
        }
    }

    /**
     * Draws the timer's base layer on the canvas.
     *
     * @param canvas the canvas on which to draw the timer's base layer
     */
    @Override
    public void drawTimerBase(Canvas canvas) {
        if (getWatchDrawAlgorithm() != null) {
            // Draws the renderer's base layer, and skips it without error when no renderer is set.
            getWatchDrawAlgorithm().draw(canvas);
        }
    }

    /**
     * Initializes the watch draw algorithm and calls the initTimerListener() method of the parent class.
     */
    public void initWatchDrawAlgorithm() {
        // attach binds the renderer to this view and its context first, then the parent's timer
        // listener is set up. Call this after every setWatchDrawAlgorithm, because the setters
        // never attach.
        getWatchDrawAlgorithm().attach(this, getContext());
        initTimerListener();
    }

    /**
     * Returns the current start angle of the watch draw algorithm.
     *
     * @return the start angle of the watch draw algorithm
     */
    @Override
    public int getStartAngle() {
        // Both angle getters read straight from the renderer, so they need one to be set.
        return getWatchDrawAlgorithm().getStartAngle();
    }

    /**
     * Returns the current sweep angle of the watch draw algorithm.
     *
     * @return the sweep angle of the watch draw algorithm
     */
    @Override
    public int getSweepAngle() {
        return getWatchDrawAlgorithm().getSweepAngle();
    }

    /**
     * Returns the current watch draw algorithm.
     *
     * @return the current watch draw algorithm
     */
    public TimerRenderer getWatchDrawAlgorithm() {
        return watchDrawAlgorithm;
    }

    /**
     * Sets the current watch draw algorithm.
     * If a previous algorithm was set, it is stopped before setting the new one.
     *
     * @param watchDrawAlgorithm the new watch draw algorithm to set
     */
    public void setWatchDrawAlgorithm(TimerRenderer watchDrawAlgorithm) {
        // The old renderer is stopped before it is dropped. Passing null is allowed; afterwards
        // the draw hooks skip drawing.
        if (this.watchDrawAlgorithm != null) {
            this.watchDrawAlgorithm.stop();
        }
        this.watchDrawAlgorithm = watchDrawAlgorithm;
    }

    /**
     * Sets the watch draw algorithm based on the given style.
     *
     * @param type The style of the watch draw algorithm to be set.
     */
    public void setWatchDrawAlgorithm(int type) {
        // Maps a style number to a new renderer. For example, 5 gives RulerPainter, while any
        // unlisted value, such as 0 or 7, falls to the default PlainRingPainter.
        switch (type) {
            case -4:
                setWatchDrawAlgorithm(new GlowPainter());
                break;
            case 1:
                setWatchDrawAlgorithm(new DotRingPainter());
                break;
            case 2:
                setWatchDrawAlgorithm(new ClockSpinnerPainter());
                break;
            case 3:
                setWatchDrawAlgorithm(new RippleRenderer());
                break;
            case 4:
                setWatchDrawAlgorithm(new PieTimerPainter());
                break;
            case 5:
                setWatchDrawAlgorithm(new RulerPainter());
                break;
            case 6:
                setWatchDrawAlgorithm(new BlankPainter());
                break;
            default:
                setWatchDrawAlgorithm(new PlainRingPainter());
                break;
        }
    }

    /**
     * Called when the view is attached to a window.
     *
     */
    @Override
    public void onAttachedToWindow() {
        // Only delegates; attaching to a window does not start or attach a renderer.
        super.onAttachedToWindow();
    }

    /**
     * Called when the view is detached from a window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The renderer is stopped when the view leaves the window but stays set, so it is still
        // there if the view is attached again.
        if (getWatchDrawAlgorithm() != null) {
            getWatchDrawAlgorithm().stop();
        }
    }

}
