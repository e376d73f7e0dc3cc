package flipboard.activities;

/**
 * What a FacebookAuthenticateFragment signs in for (its "fragmentAction" argument).
 */
public enum FacebookAuthenticateFragment$FragmentAction {
    /** Sign in to the app's own account with Facebook. */
    LOGIN_TO_FLIPBOARD
}
