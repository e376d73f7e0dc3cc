/*
 * Exception whose message is the app's localized no-network string from resources.
 */
package flipboard.io;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;

public class NetworkManager$NoNetworkException extends NetworkManager$BaseException {
    public NetworkManager$NoNetworkException() {
        super(FlipboardApplication.instance.getResources().getString(R.string.no_network));
    }
}
