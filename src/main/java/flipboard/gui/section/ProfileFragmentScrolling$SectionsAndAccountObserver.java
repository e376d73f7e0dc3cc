/*
 * Watches the shared manager's sections-and-account messages and keeps the profile fragment in
 * step with the Flipboard account. An update posts a task that carries the account and user read
 * at that moment. A creation posts a full rebuild of the content view. Both tasks go through
 * postOnMainThread, so the view changes run on the main thread.
 */
package flipboard.gui.section;

import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$SectionsAndAccountMessage;
import flipboard.service.User;
import flipboard.util.Observer;

class ProfileFragmentScrolling$SectionsAndAccountObserver implements Observer {
    final ProfileFragmentScrolling fragment;

    private ProfileFragmentScrolling$SectionsAndAccountObserver(ProfileFragmentScrolling fragment) {
        this.fragment = fragment;
    }

    /**
     * The ignored byte only gives the fragment a constructor it can reach; the fragment passes 0.
     */
    ProfileFragmentScrolling$SectionsAndAccountObserver(ProfileFragmentScrolling fragment, byte ignored) {
        this(fragment);
    }

    @Override
    public final void update(Object sender, Object message, Object change) {
        FlipboardManager$SectionsAndAccountMessage accountMessage = (FlipboardManager$SectionsAndAccountMessage) message;
        // Values of this message type other than these two match neither branch and are ignored.
        if (accountMessage == FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED) {
            User user = FlipboardManager.instance.user;
            // The account is read before posting, so the task receives the account as it was when
            // the message arrived.
            Account flipboardAccount = user.getAccount("flipboard");
            FlipboardManager.instance.postOnMainThread(new ProfileFragmentScrolling$SectionsAndAccountObserver$1(this, flipboardAccount, user));
        } else if (accountMessage == FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED) {
            FlipboardManager.instance.postOnMainThread(new ProfileFragmentScrolling$1(this.fragment));
        }
    }
}
