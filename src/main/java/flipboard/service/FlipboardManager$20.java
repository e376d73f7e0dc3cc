/*
 * Runs resetUser before onLoggedOut, so the start screen that onLoggedOut opens in a fresh,
 * cleared task already finds the empty guest in place.
 */
package flipboard.service;

/**
 * The server reset the user: the local user is replaced by an empty guest and the app starts over.
 */
class FlipboardManager$20 implements Runnable {
    final FlipboardManager manager;

    FlipboardManager$20(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.resetUser();
        this.manager.onLoggedOut();
    }
}
