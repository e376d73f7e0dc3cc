/*
 * canDismiss is asked when a drag passes the touch slop; onDismiss gets the row that slid out.
 */
package flipboard.gui.swipe;

import android.view.View;

/**
 * Asked whether a view may be swiped away, and told when it has been.
 */
public interface SwipeDismissTouchListener$DismissCallback {
    boolean canDismiss();

    void onDismiss(View view);
}
