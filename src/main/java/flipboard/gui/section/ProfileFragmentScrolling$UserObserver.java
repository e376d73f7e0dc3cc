/*
 * Observer attached to the current user that reacts only to magazine changes, posting a task to
 * the main thread that carries the user who sent the message.
 */
package flipboard.gui.section;

import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.Observer;

class ProfileFragmentScrolling$UserObserver implements Observer {
    final ProfileFragmentScrolling fragment;

    private ProfileFragmentScrolling$UserObserver(ProfileFragmentScrolling fragment) {
        this.fragment = fragment;
    }

    ProfileFragmentScrolling$UserObserver(ProfileFragmentScrolling fragment, byte ignored) {
        this(fragment);
    }

    @Override
    public final void update(Object sender, Object message, Object change) {
        // The sender is cast to User, and every message other than MAGAZINES_CHANGED is ignored.
        User user = (User) sender;
        if ((User$Message) message == User$Message.MAGAZINES_CHANGED) {
            FlipboardManager.instance.postOnMainThread(new ProfileFragmentScrolling$UserObserver$1(this, user));
        }
    }
}
