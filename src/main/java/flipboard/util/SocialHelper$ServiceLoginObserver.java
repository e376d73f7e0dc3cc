package flipboard.util;

import flipboard.model.ConfigService;

/**
 * Told when a login to a service, prompted by SocialHelper, has finished.
 */
public interface SocialHelper$ServiceLoginObserver {
    /** loggedIn is true when an account for the service exists after the login. */
    void onLoginFinished(boolean loggedIn, ConfigService service);
}
