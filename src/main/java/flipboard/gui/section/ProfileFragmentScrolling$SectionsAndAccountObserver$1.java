/*
 * Runnable that pushes an updated account and user into a profile fragment. It fills the header
 * view with the account and the user's uid, and the magazine grid with all of the user's
 * magazines. The values are captured at construction, so the run shows the account and user as
 * they were passed in.
 */
package flipboard.gui.section;

import flipboard.service.Account;
import flipboard.service.User;

/**
 * Shows the updated account in the profile header, and the user's magazines in the grid.
 */
class ProfileFragmentScrolling$SectionsAndAccountObserver$1 implements Runnable {
    final ProfileFragmentScrolling$SectionsAndAccountObserver observer;
    final Account account;
    final User user;

    ProfileFragmentScrolling$SectionsAndAccountObserver$1(ProfileFragmentScrolling$SectionsAndAccountObserver observer, Account account, User user) {
        this.observer = observer;
        this.account = account;
        this.user = user;
    }

    @Override
    public void run() {
        ProfileFragmentScrolling fragment = this.observer.fragment;
        // Either view may not exist yet or any more, so each one is updated only when present, and
        // the other is still updated.
        if (fragment.headerView != null) {
            fragment.headerView.setAccount(this.account, this.user.uid);
        }
        if (fragment.magazineGrid != null) {
            fragment.magazineGrid.setMagazines(this.user.getAllMagazines());
        }
    }
}
