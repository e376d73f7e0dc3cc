/*
 * Makes a fling on the wrapped list stop on an item boundary by changing the list's friction when
 * the fling starts. On attach it reads three private Scroller constants by reflection and
 * registers itself as the scroll listener, forwarding each callback to the listener given to
 * setOnScrollListener. On a fling it turns cached item heights into a pixel offset, runs a
 * Scroller fling to predict where the list would stop, walks the heights to pick a nearby
 * boundary, and solves for the friction that ends the fling there. Going idle resets both
 * frictions to the system default.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

import flipboard.service.FlipboardManager;

import java.lang.reflect.Field;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A custom ListView with momentum that snaps to item boundaries.
 * This code is hacky, heavily relying on undocumented Android APIs. Proceed at your own risk.
 */
public class SmartScrollingListView extends StickyListHeadersListView implements AbsListView.OnScrollListener {
	/**
	 * Caller's listener. The view itself is the listener registered with the superclass, so this
	 * one is reached only by forwarding.
	 */
	private AbsListView.OnScrollListener scrollListener;
	/**
	 * Used only to simulate a fling and read its end point; created on attach and set to null on
	 * detach.
	 */
	private Scroller scroller;
	private float physicalCoeff;
	/**
	 * Per-position item heights in pixels, filled by outside code; a position that was never
	 * stored reads as 0.
	 */
	public SparseIntArray itemHeights = new SparseIntArray();
	private static float decelerationRate;
	private static float inflexion;
	/**
	 * Set only when all three reflective reads succeed; until then onScrollStateChanged only
	 * forwards.
	 */
	private boolean reflectionReady;
	/**
	 * The boundary walk starts at -topOffset, shifting every candidate boundary up by this many
	 * pixels.
	 */
	private int topOffset = 0;

	public SmartScrollingListView(Context context) {
		super(context);
	}

	public SmartScrollingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartScrollingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTopOffset (int topOffset) {
		this.topOffset = topOffset;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Calls the super method directly because the override below only stores the caller's
		// listener.
		super.setOnScrollListener(this);
		this.scroller = new Scroller(getContext());
		try {
			Field declaredField = Scroller.class.getDeclaredField("DECELERATION_RATE");
			declaredField.setAccessible(true);
			decelerationRate = declaredField.getFloat(this.scroller);
			declaredField = Scroller.class.getDeclaredField("INFLEXION");
			declaredField.setAccessible(true);
			inflexion = declaredField.getFloat(this.scroller);
			declaredField = Scroller.class.getDeclaredField("mPhysicalCoeff");
			declaredField.setAccessible(true);
			this.physicalCoeff = declaredField.getFloat(this.scroller);
			this.reflectionReady = true;
		} catch (Exception exception) {
			// Rethrows only when FlipboardManager.isDebugBuild is set. Otherwise the failure is ignored
			// and snapping stays off.
			if (FlipboardManager.isDebugBuild) {
				throw new RuntimeException(exception);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.scroller = null;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		this.scrollListener = onScrollListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		if (this.scrollListener != null)
			this.scrollListener.onScrollStateChanged(absListView, scrollState);

		// Snapping is skipped when the reflective reads failed or the snap_scrolling preference is
		// false; the preference defaults to true.
		if (!this.reflectionReady || !FlipboardManager.instance.sharedPreferences.getBoolean("snap_scrolling", true))
			return;
		if (scrollState == SCROLL_STATE_FLING) {
			int initVelocity;
			int currentPosition = 0;
			for (int i=0; i<getWrappedList().getFirstVisiblePosition()-1; i++) {
				currentPosition += itemHeights.get(i);
			}
			// The first visible child's top is zero or negative, so subtracting it adds the part
			// of that child scrolled past the top.
			currentPosition -= getWrappedList().getChildAt(0).getTop();

			int velocity = getListVelocity(getWrappedList());
			if (velocity != 0) {
				// The tracker reports finger velocity, and the scroll offset moves the opposite
				// way, hence the sign flip.
				initVelocity = -velocity;
				this.scroller.setFriction(ViewConfiguration.getScrollFriction());
				this.scroller.abortAnimation();
				// The limits clamp the simulated stop only at 0, so getFinalY is the point the
				// list would reach with default friction.
				this.scroller.fling(0, currentPosition, 0, initVelocity, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
				this.scroller.computeScrollOffset();
				int startedAt = -topOffset;
				int endedAt = startedAt;
				int itemCount = getCount();
				int flingYDest = this.scroller.getFinalY();
				boolean foundItem = false;
				int i = 0;
				// startedAt and endedAt are the top and bottom of item i. Example, heights 100,
				// topOffset 0, currentPosition 250, flingYDest 420, velocity below 0: at i=4 the
				// top 400 lies past 250 and the bottom 500 (80 away) is farther than the top (20
				// away), so the target is 400.
				while (i < itemCount) {
					if (foundItem) break;
					int itemHeight = itemHeights.get(i);
					int diff1 = flingYDest - endedAt;
					endedAt += itemHeight;
					int diff2 = Math.abs(flingYDest - endedAt);

					if (velocity < 0) {
						foundItem = startedAt > currentPosition && diff2 > diff1;
						if (foundItem) endedAt = startedAt;
					} else {
						foundItem = endedAt > currentPosition || diff2 > diff1;
						if (foundItem) endedAt = startedAt;
					}

					startedAt = endedAt;
					i++;
				}
				int realDistance = Math.abs(currentPosition - flingYDest);
				int distToEnd = Math.abs(currentPosition - endedAt);
				float distanceRatio = Math.abs(realDistance - distToEnd) / (float) realDistance;
				// Continuing the example: realDistance 170, distToEnd 150, ratio 20/170 is about
				// 0.12, so the snap is used; at 0.8 or more the default friction is kept.
				if (distanceRatio < 0.8f) {
					endedAt = Math.max(0, endedAt);
					float f = decelerationRate / (decelerationRate - 1.0f);

					// Inverts d = (inflexion·v)^f · (friction·physicalCoeff)^(1−f): dec =
					// (inflexion·v)^f / d, and friction = dec^(1/(f−1)) / physicalCoeff.
					double dec = Math.pow(inflexion * Math.abs(velocity), f) / Math.abs(endedAt - currentPosition);
					float desiredFriction = (float) (Math.pow(dec, 1/(f-1))/physicalCoeff);
					getWrappedList().setFriction(desiredFriction);
				} else {
					getWrappedList().setFriction(ViewConfiguration.getScrollFriction());
				}
			}
		}
		else if (scrollState == SCROLL_STATE_IDLE) {
			// Restores default friction on both the simulator and the list so the next fling
			// starts unchanged.
			this.scroller.setFriction(ViewConfiguration.getScrollFriction());
			getWrappedList().setFriction(ViewConfiguration.getScrollFriction());
		}
	}

	/**
	 * Reads the list's private velocity tracker by reflection; outside debug builds a failed read
	 * returns 0, which makes the caller skip snapping.
	 */
	private static int getListVelocity(ListView paramListView) {
		int result = 0;
		try {
			Field declaredField = AbsListView.class.getDeclaredField("mVelocityTracker");
			declaredField.setAccessible(true);
			result = (int) ((VelocityTracker) declaredField.get(paramListView)).getYVelocity();
		} catch (Exception exception) {
			if (FlipboardManager.isDebugBuild) {
				throw new RuntimeException(exception);
			}
		}
		return result;
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (this.scrollListener != null)
			this.scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// Passes the request on only when the list is away from its very top (first item with top
		// at 0); at the top the request is dropped.
		if (getFirstVisiblePosition() != 0 || getChildAt(0).getTop() != 0) {
			super.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}
}
