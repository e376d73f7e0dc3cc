/*
 * Carries a message meant for the user; as an IOException, it is also caught by any code that
 * catches IOException.
 */
package flipboard.io;

import java.io.IOException;

/**
 * A network failure whose message can be shown to the user as it is; the requests pass
 * {@link #getMessage()} straight to their observers.
 */
public class NetworkManager$BaseException extends IOException {
    public NetworkManager$BaseException(String message) {
        super(message);
    }
}
