/*
 * Holds the profile fragment for the handler of clicks on the profile's sign-in view.
 */
package flipboard.gui.section;

/**
 * Takes the clicks of the profile's sign-in view (create account, log in) for the fragment.
 */
class ProfileFragmentScrolling$AccountLoginViewClickHandler {
    final ProfileFragmentScrolling fragment;

    ProfileFragmentScrolling$AccountLoginViewClickHandler(ProfileFragmentScrolling fragment) {
        this.fragment = fragment;
    }
}
