/*
 * Draws a countdown ring on a canvas with rings of ripples spreading outward from it while the
 * timer runs. An infinite linear ValueAnimator serves only as a clock: each integer step of its
 * value grows every ripple by one pixel and requests a redraw. The draw method resolves the
 * geometry lazily on the first call, draws the ring, then draws the ripples. All drawing shares
 * one RectF, resized before each arc. onStateChanged decides whether animator ticks do anything.
 */
package app.timer.ring;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import app.pomodoro.core.TimerService;

import java.util.ArrayList;

public class RippleRenderer extends TimerPainter {
    public int centerX;
    public int centerY;
    public int arcOffset;
    public int minRadius;
    public int fullSize;
    public Paint arcPaint;
    public Paint ripplePaint;
    public RectF bounds;
    public ValueAnimator animator;
    public int currentRadius;
    /**
     * Current radii of the live ripples, beyond minRadius, oldest first.
     */
    public ArrayList<Integer> ripples = new ArrayList<>();
    /**
     * Gates the animator's updates, so ripples grow only while the timer is active.
     */
    public boolean running = false;

    @Override
    public void onInit(Context context) {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
        arcPaint.setStrokeWidth(4);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeJoin(Paint.Join.ROUND);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);

        ripplePaint = new Paint();
        ripplePaint.setAntiAlias(true);
        ripplePaint.setDither(true);
        ripplePaint.setColor(Color.WHITE);
        ripplePaint.setStrokeWidth(1);
        ripplePaint.setStyle(Paint.Style.STROKE);
        ripplePaint.setStrokeJoin(Paint.Join.ROUND);
        ripplePaint.setStrokeCap(Paint.Cap.ROUND);

        PropertyValuesHolder r = PropertyValuesHolder.ofInt("radius", 0, 200);

        // Over 4000 ms the value climbs 0 to 200, so one step comes about every 20 ms and a ripple
        // grows about 50 px per second.
        animator = ValueAnimator.ofInt(0, 200);
        animator.setValues(r);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(4000);
        animator.setStartDelay(0);
        animator.setInterpolator(null);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (running) {
                    int radius = (int) animation.getAnimatedValue("radius");
                    // Several frames can share one integer value, so work happens only when the
                    // value changes.
                    if (currentRadius != radius) {
                        currentRadius = radius;
                    } else {
                        return;
                    }

                    // spawn a new ripple once the newest one has grown past 40,
                    // drop the oldest once it reached full size, then grow all
                    if (ripples.isEmpty()) {
                        ripples.add(0);
                    } else {
                        // A new ripple starts once the newest one reaches 41. It is bumped to 1 in
                        // the same pass, so rings stay about 40 px apart.
                        if (ripples.get(ripples.size() - 1) - 40 > 0) {
                            ripples.add(0);
                        }

                        // A ripple that reached 200 on an earlier tick is dropped here. It was
                        // drawn at alpha 0, so it vanishes without a jump.
                        if (ripples.get(0) > 199) {
                            ripples.remove(0);
                        }

                        for (int i = 0; i < ripples.size(); i++) {
                            ripples.set(i, ripples.get(i) + 1);
                        }
                    }
                    invalidateView();
                }
            }
        });
        animator.start();
    }

    public void initCenterX(Canvas canvas) {
        // Zero marks an unset value, so the center is fixed from the first canvas's clip bounds
        // and kept afterwards.
        if (centerX == 0) {
            centerX = canvas.getClipBounds().centerX();
        }
    }

    public void initCenterY(Canvas canvas) {
        if (centerY == 0) {
            centerY = canvas.getClipBounds().centerY();
        }
    }

    @Override
    public void onDetach() {
        animator.cancel();
        animator = null;
    }

    public void initMinRadius() {
        if (minRadius == 0) {
            minRadius = fullSize / 4;
        }
    }

    public void initArcOffset() {
        if (arcOffset == 0) {
            arcOffset = viewHeight();
        }
    }

    public void initFullSize() {
        if (fullSize == 0) {
            fullSize = viewWidth();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        initCenterX(canvas);
        initCenterY(canvas);
        initArcOffset();
        // fullSize has to be set before initMinRadius, which divides it. For example, a view 800
        // wide gives an inner ring radius of 200.
        initFullSize();
        initMinRadius();
        updateBounds(minRadius);
        // A dim full circle at alpha 100 is drawn first. The opaque arc over it is shortened by
        // getCurrentArcSweepAngle.
        arcPaint.setAlpha(0x64);
        canvas.drawArc(bounds, getStartAngle(), getSweepAngle(), false, arcPaint);
        arcPaint.setAlpha(0xFF);
        canvas.drawArc(bounds, getStartAngle(), getSweepAngle() - getCurrentArcSweepAngle(), false, arcPaint);
        drawRipples(canvas);
    }

    public final void drawRipples(Canvas canvas) {
        for (int r : ripples) {
            updateBounds(minRadius + r);
            // Alpha falls as the ring spreads: r = 1 gives 199 and r = 200 gives 0.
            ripplePaint.setAlpha(200 - r);
            canvas.drawArc(bounds, getStartAngle(), getSweepAngle(), false, ripplePaint);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        drawArcs(canvas);
    }

    @Override
    public void onStateChanged(TimerService.State state) {
        if (state == TimerService.State.PAUSED || state == TimerService.State.STOPPED) {
            running = false;
            // Clearing the list makes ripples start again from a single ring the next time the
            // timer runs.
            ripples.removeAll(ripples);
        } else {
            // running is switched on only while a view is attached to redraw.
            if (isViewAttached()) {
                running = true;
                invalidateView();
            }
        }
    }

    public void updateBounds(int r) {
        if (bounds == null) {
            // One rectangle is created and then resized in place for each arc drawn.
            bounds = new RectF(centerX - r, centerY - r, centerX + r, centerY + r);
        } else {
            bounds.left = centerX - r;
            bounds.top = centerY - r;
            bounds.right = centerX + r;
            bounds.bottom = centerY + r;
        }
    }

    @Override
    public int getSweepAngle() {
        return 360;
    }

    @Override
    public int getStartAngle() {
        // On a Canvas, 270 degrees points straight up, so the ring starts at twelve o'clock.
        return 270;
    }

}
