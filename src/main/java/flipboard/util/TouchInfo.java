/*
 * Captures one touch event: the caller's began and ended flags, the event time, the raw screen
 * position, and whether more than one pointer was down. Each new instance makes itself the
 * manager's lastTouchInfo. The first instance also computes the shared slop thresholds and display
 * density from the app context.
 */
package flipboard.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import flipboard.service.FlipboardManager;

public class TouchInfo {

	public final boolean began;
	public final boolean ended;
	public final long eventTime;

	public float rawX;
	public float rawY;
	public int pointerId;
	public float scrollX;
	public float scrollY;
	public boolean isLongPress;
	public boolean multiTouch;
	public boolean isTap;

    final Context context;

    /**
     * Zero means not yet computed; long-press slop becomes five times the scaled touch slop and
     * move slop three times.
     */
    public static int longPressSlop = 0;
    public static int moveSlop = 0;
    public static float displayDensity;

	public TouchInfo(MotionEvent event, boolean began, boolean ended) {
		this.began = began;
		this.ended = ended;
		this.eventTime = event.getEventTime();

		this.context = FlipboardManager.instance.appContext;
		
		rawX = event.getRawX();
		rawY = event.getRawY();		
		FlipboardManager.instance.lastTouchInfo = this;

		// track if multitouch was pressed during this tap
		multiTouch = event.getPointerCount() > 1;
		
		if(longPressSlop == 0) {
			ViewConfiguration vc = ViewConfiguration.get(this.context);
			longPressSlop = vc.getScaledTouchSlop() * 5;
			moveSlop = vc.getScaledTouchSlop() * 3;
			displayDensity = this.context.getResources().getDisplayMetrics().density;
		}
		
	}
}
