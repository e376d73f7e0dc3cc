/*
 * Links a TOC build back to FirstRunActivity. A failed build clears exitEventSent so lifecycle
 * events can fire again. A finished build sends the category selector exit event, using the
 * sign-in state captured at creation.
 */
package flipboard.activities;

import flipboard.util.TOCBuilder$TOCBuilderObserver;

class TocBuildObserver extends TOCBuilder$TOCBuilderObserver {
    final FirstRunActivity firstRunActivity;
    final boolean isSignedIn;

    TocBuildObserver(FirstRunActivity firstRunActivity,
                     FlipboardActivity activity, boolean userLoggedIn) {
        super(activity);
        this.firstRunActivity = firstRunActivity;
        isSignedIn = userLoggedIn;
    }

    @Override
    public final void onBuildFailed() {
        super.onBuildFailed();
        firstRunActivity.exitEventSent = false;
    }

    @Override
    public final void onBuildFinished() {
        super.onBuildFinished();
        firstRunActivity.submitCategorySelectorExit(isSignedIn);

    }
}
