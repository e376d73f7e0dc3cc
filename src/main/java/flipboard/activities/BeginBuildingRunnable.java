/*
 * Starts building the flipboard on the held activity; onActivityResult posts it to the main
 * thread.
 */
package flipboard.activities;

class BeginBuildingRunnable implements Runnable {
    final FirstRunActivity activity;

    BeginBuildingRunnable(FirstRunActivity activity2) {
        activity = activity2;
    }

    @Override
    public void run() {
        activity.beginBuildingFlipboard();
    }
}
