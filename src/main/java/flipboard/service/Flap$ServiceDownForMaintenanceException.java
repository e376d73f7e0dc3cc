/*
 * Subclasses IOException, so code catching IOException treats maintenance like any failed request.
 */
package flipboard.service;

import java.io.IOException;

/** The server answered 418: it is down for maintenance. */
public class Flap$ServiceDownForMaintenanceException extends IOException {
    public Flap$ServiceDownForMaintenanceException() {
        super("service down for maintenance");
    }
}
