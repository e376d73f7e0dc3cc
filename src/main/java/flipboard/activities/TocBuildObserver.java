package flipboard.activities;

import flipboard.util.TOCBuilder$TOCBuilderObserver;

class TocBuildObserver extends TOCBuilder$TOCBuilderObserver {
    final FirstRunActivity activity2;
    final boolean isSignedIn;

    TocBuildObserver(FirstRunActivity firstRunActivity,
                     FlipboardActivity activity, boolean userLoggedIn) {
        super(activity);
        activity2 = firstRunActivity;
        isSignedIn = userLoggedIn;
    }

    @Override
    public final void onBuildFailed() {
        super.onBuildFailed();
        // Clearing the flag lets onPause send an exit event again after a failed build.
        activity2.exitEventSent = false;
    }

    @Override
    public final void onBuildFinished() {
        super.onBuildFinished();
        // The category selector exit is reported only once the build has finished.
        activity2.submitCategorySelectorExit(isSignedIn);

    }
}
