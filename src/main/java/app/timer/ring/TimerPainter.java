/*
 * Base class for the ring painters. It holds a weak reference to the TimerView it draws for and
 * gives subclasses view queries and view-side drawing helpers. attach must come first: it stores
 * the reference, picks the layer type and then calls onInit, so onInit can already read the view's
 * size and position. stop calls onDetach and then drops the reference. The guarded accessors
 * return 0 or null instead of throwing when no view is attached.
 */
package app.timer.ring;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.galbedex.podomoro.views.TimerView;

import java.lang.ref.WeakReference;

public abstract class TimerPainter implements TimerRenderer {
	/**
	 * The reference is weak, so the painter does not keep the view alive. It is null before attach
	 * and after stop.
	 */
	public WeakReference<TimerView> viewRef;

	@Override
	public final void attach(TimerView timerView, Context context) {
		viewRef = new WeakReference<TimerView>(timerView);
		// The layer type is chosen per painter. The default of false leaves the view with no
		// layer.
		if (useSoftwareLayer()){
			timerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}else{
			timerView.setLayerType(View.LAYER_TYPE_NONE, null);
		}
		onInit(context);
	}

	@Override
	public final void stop() {
		onDetach();
		viewRef = null;
	}

	public boolean useSoftwareLayer() {
		return false;
	}

	public abstract void onDetach();

	public abstract void onInit(Context context);

	public final void drawArcs(Canvas canvas) {
		if (viewRef != null) {
			viewRef.get().drawArcs(canvas);
		}
	}

	public final void drawTicks(Canvas canvas) {
		if (viewRef != null) {
			viewRef.get().drawTicks(canvas);
		}
	}

	public final float getCurrentArcSweepAngle() {
		float sweepAngle = 0;
		// The null check covers a stopped painter, and the caught NullPointerException covers a
		// view that has already been collected, since get() then returns null. Both cases give 0.
		try {
			if (viewRef != null) {
				sweepAngle = viewRef.get().getCurrentArcSweepAngle();
			}
		} catch (NullPointerException ignored) {
		}
		return sweepAngle;
	}

	public final Path getForegroundArcPath() {
		Path path = null;
		try {
			if (viewRef != null) {
				path = viewRef.get().getForegroundArcPath();
			}
		} catch (NullPointerException ignored) {
		}
		return path;
	}

	public final int viewHeight() {
		int height = 0;
		try {
			if (viewRef != null) {
				height = viewRef.get().getHeight();
			}
		} catch (NullPointerException ignored) {
		}
		return height;
	}

	public final int viewLeft() {
		int leftX = 0;
		try {
			if (viewRef != null) {
				leftX = viewRef.get().getLeft();
			}
		} catch (NullPointerException ignored) {
		}
		return leftX;
	}

	public final int getTotalMillis() {
		int totalMillis = 0;
		try {
			if (viewRef != null) {
				totalMillis = viewRef.get().getTimeMillisTotal();
			}
		} catch (NullPointerException ignored) {
		}
		return totalMillis;
	}

	public final int viewTop() {
		int topY = 0;
		try {
			if (viewRef != null) {
				topY = viewRef.get().getTop();
			}
		} catch (NullPointerException ignored) {
		}
		return topY;
	}

	public final int viewWidth() {
		int width = 0;
		try {
			if (viewRef != null) {
				width = viewRef.get().getWidth();
			}
		} catch (NullPointerException ignored) {
		}
		return width;
	}

	public final boolean isViewAttached() {
		return viewRef != null && viewRef.get() != null;
	}

	public final void invalidateView() {
		try {
			if (viewRef != null) {
				viewRef.get().invalidate();
			}
		} catch (NullPointerException ignored) {
		}
	}

	/**
	 * Returns the centre of the canvas's current clip bounds rather than of the view size, so it
	 * follows whatever clip the caller has set.
	 */
	public final float centerX2(Canvas c) {
		return c.getClipBounds().centerX();
	}

	public final float centerY2(Canvas c) {
		return c.getClipBounds().centerY();
	}

	public final void drawPath(Canvas canvas, Paint paint, Path path) {
		try {
			if (viewRef != null) {
				viewRef.get().drawPath(canvas, paint, path);
			}
		} catch (NullPointerException ignored) {
		}
	}
}
