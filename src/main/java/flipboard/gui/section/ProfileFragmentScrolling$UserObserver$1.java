/*
 * Runnable that, when run, reads the user's current magazine list and gives it to the observer's
 * fragment grid; the grid is left alone while it is null.
 */
package flipboard.gui.section;

import flipboard.service.User;

/**
 * Shows the user's changed magazines in the profile's grid, if it has one.
 */
class ProfileFragmentScrolling$UserObserver$1 implements Runnable {
    final ProfileFragmentScrolling$UserObserver observer;
    final User user;

    ProfileFragmentScrolling$UserObserver$1(ProfileFragmentScrolling$UserObserver observer, User user) {
        this.observer = observer;
        this.user = user;
    }

    @Override
    public void run() {
        if (this.observer.fragment.magazineGrid != null) {
            this.observer.fragment.magazineGrid.setMagazines(this.user.getAllMagazines());
        }
    }
}
