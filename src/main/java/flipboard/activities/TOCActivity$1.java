/*
 * Observes user messages for TOCActivity and shows a sync-failed warning toast on SYNC_FAILED,
 * ignoring every other message. TOCActivity registers it in onResume when the user has no state
 * yet.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.service.User$Message;
import flipboard.util.Observer;

/**
 * Shows a warning when syncing the user's data fails.
 */
class TOCActivity$1 implements Observer {

	final TOCActivity activity;

	TOCActivity$1(TOCActivity activity_) {
		activity = activity_;
	}

	@Override
	public final void update(Object observable, Object messageObj, Object data) {
		User$Message message = (User$Message)messageObj;
		switch (message) {
		case SYNC_FAILED:
			FLToast.showWarning(activity, activity.getResources().getString(R.string.sync_failed));
			break;
		default:
			break;
		}
	}

}
