/*
 * Draws a spinning ring. A thick arc is stroked with a gradient from transparent to white and
 * rotated about the canvas centre. The rotation angle comes from a repeating animator that moves
 * from 0 to 360 once per second. Beneath the ring sit two diagonal cross lines and a dial of 60
 * ticks, and the overlay is the view's own arcs. onInit builds the paints, the drawable and the
 * animator, then starts the animator. onDetach cancels it, so no animation outlives the
 * attachment.
 */
package app.timer.ring;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.galbedex.podomoro.R;

import app.pomodoro.core.TimerService;

public class ClockSpinnerPainter extends TimerPainter {
    public Drawable drawable;
    public Paint tickPaint, arcPaint, textPaint, cyanPaint, magentaPaint, greyPaint;

    /**
     * Radius in px of the spinning ring, and half the side of the square that the two cross lines
     * span.
     */
    public int tickLength = 200;

    @Override
    public void onInit(Context context) {

        drawable = context.getResources().getDrawable(R.drawable.bg_action_call);
        if (drawable != null)
            drawable.setBounds(viewLeft(), viewTop(), 50, 50);


        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setDither(true);
        tickPaint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        tickPaint.setStrokeWidth(2);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setColor(Color.GREEN);
        arcPaint.setStrokeWidth(40);
        arcPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        textPaint.setTypeface(tf);
        textPaint.setTextSize(20);
        textPaint.setColor(Color.BLACK);

        cyanPaint = new Paint();
        cyanPaint.setColor(Color.CYAN);
        magentaPaint = new Paint();
        magentaPaint.setColor(Color.MAGENTA);
        greyPaint = new Paint();
        greyPaint.setColor(Color.LTGRAY);


        // Animators
        PropertyValuesHolder pvhRadius =
                PropertyValuesHolder.ofInt("radius", 0, 150);
        PropertyValuesHolder pvhRotate =
                PropertyValuesHolder.ofInt("rotate", 0, 360);

        // setValues replaces the plain 0 to 100 values, so only the named "radius" and "rotate"
        // holders are animated.
        animator = ValueAnimator.ofInt(0, 100);
        animator.setValues(pvhRadius, pvhRotate);
        // The animator restarts every 1000 ms until onDetach cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);

        animator.setDuration(1000);
        animator.setStartDelay(0);
        // A null interpolator makes ValueAnimator interpolate linearly, so rotation advances at a
        // steady 360 degrees per second.
        animator.setInterpolator(null);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int rotate = (Integer) animation.getAnimatedValue("rotate");

                radiusValue = (Integer) animation.getAnimatedValue("radius");
                // The view is invalidated only when the whole-degree angle changes, so two frames
                // that land on the same degree cause one redraw.
                if (rotation != rotate) {
                    rotation = rotate;
                    invalidateView();
                }
            }
        });
        animator.start();
    }

    public RectF ringBounds;
    public Matrix rotateMatrix;
    public SweepGradient sweepGradient;

    @Override
    public void draw(Canvas canvas) {
        // Order matters here: the shader must be on arcPaint and ringBounds must be rebuilt before
        // the drawArc call below uses both.
        applySweepGradient(canvas);
        buildRingBounds(canvas, tickLength);
        drawTicks(canvas, 50, 60);

        canvas.save();
        // Rotating the canvas turns the gradient together with the arc, and restore puts the
        // canvas back for later drawing.
        canvas.rotate(rotation, centerX2(canvas), centerY2(canvas));
        // The sweep covers the full 360 degrees, so the ring is closed and its visible motion
        // comes only from the rotating gradient.
        canvas.drawArc(ringBounds, -90, 360, false, arcPaint);
        canvas.restore();
    }

    public final Matrix getRotateMatrix(Canvas canvas) {
        if (rotateMatrix == null) {
            rotateMatrix = new Matrix();
            // The matrix is built once from the first canvas centre and reused on later draws. The
            // -90 turn moves the gradient start from 3 o'clock to 12 o'clock.
            rotateMatrix.preRotate(-90, centerX2(canvas), centerY2(canvas));
        }
        return rotateMatrix;
    }

    public final void applySweepGradient(Canvas canvas) {
        // The colour runs from fully transparent at the start of the turn to opaque white at its
        // end. A new shader is set on every draw.
        sweepGradient = new SweepGradient(centerX2(canvas), centerY2(canvas),
                new int[]{Color.argb(0, 0, 0, 0), 0xffffffff}, new float[]{0, 1});
        sweepGradient.setLocalMatrix(getRotateMatrix(canvas));
        arcPaint.setShader(sweepGradient);
    }

    public final RectF buildRingBounds(Canvas canvas, int radius) {
        ringBounds = new RectF();
        ringBounds.left = centerX2(canvas) - radius;
        ringBounds.right = centerX2(canvas) + radius;
        ringBounds.top = centerY2(canvas) - radius;
        ringBounds.bottom = centerY2(canvas) + radius;
        return ringBounds;
    }

    public final void drawTicks(Canvas canvas, int startRadius, int lineLength) {
        canvas.save();
        float cx = centerX2(canvas);
        float cy = centerY2(canvas);
        // The -90 turn puts the first tick at 12 o'clock. The 60 steps of 6 degrees then close the
        // circle, with each tick running radially from 100 px to 120 px out.
        canvas.rotate(-90, centerX2(canvas), centerY2(canvas));
        RectF ringBounds = new RectF();
        ringBounds.left = cx - tickLength;
        ringBounds.top = cy - tickLength;
        ringBounds.right = cx + tickLength;
        ringBounds.bottom = cy + tickLength;
        canvas.drawLine(cx - tickLength, cy - tickLength, cx + tickLength, cy + tickLength, tickPaint);
        canvas.drawLine(cx - tickLength, cy + tickLength, cx + tickLength, cy - tickLength, tickPaint);
        tickPaint.setColor(Color.WHITE);
        for (int i = 0; i < 60; i++) {
            canvas.drawLine(centerX2(canvas) + 100, centerY2(canvas), centerX2(canvas) + 120, centerY2(canvas), tickPaint);
            canvas.rotate(6, centerX2(canvas), centerY2(canvas));
        }
        tickPaint.setAlpha(0xff); // reset alpha to default (255)
        canvas.restore();
    }

    @Override
    public void onDetach() {
        // Cancelling stops further update callbacks, so the view is no longer invalidated after
        // detach.
        animator.cancel();
        animator = null;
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
        return 0;
    }

    public float rotation;
    public int radiusValue;
    public ValueAnimator animator;

}
