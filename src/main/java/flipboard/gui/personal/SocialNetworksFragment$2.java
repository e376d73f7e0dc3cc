/*
 * Rebuilds the rows from the kept service list through buildItemList and hands them to the
 * adapter.
 */
package flipboard.gui.personal;

/**
 * Rebuilds the rows after an account was added or removed, since that moves a service between
 * the connected and the connectable ones.
 */
class SocialNetworksFragment$2 implements Runnable {
    final SocialNetworksFragment fragment;

    SocialNetworksFragment$2(SocialNetworksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Skipped when no service list has arrived yet or there is no adapter.
        if (fragment.services != null && fragment.adapter != null) {
            fragment.adapter.setItems(SocialNetworksFragment.buildItemList(fragment.services));
        }
    }
}
