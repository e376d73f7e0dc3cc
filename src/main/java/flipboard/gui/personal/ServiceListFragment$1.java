/*
 * Receives the section list requested in ServiceListFragment.onCreateView for one service and
 * passes it to the drawer view. notifySuccess shows the empty state when the items are null or
 * empty. Otherwise it calls showItems with the items and page key, and showItems posts a task
 * through FlipboardManager. notifyFailure also shows the empty state.
 */
package flipboard.gui.personal;

import flipboard.gui.ContentDrawerView;
import flipboard.model.ConfigService;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.SectionListResult;
import flipboard.service.Account;
import flipboard.service.Flap$SectionListObserver;
import flipboard.service.FlipboardManager;

import java.util.List;

class ServiceListFragment$1 implements Flap$SectionListObserver {
    final ServiceListFragment fragment;
    final ContentDrawerView view;
    final ConfigService service;

    ServiceListFragment$1(ServiceListFragment fragment, ContentDrawerView view, ConfigService service) {
        this.fragment = fragment;
        this.view = view;
        this.service = service;
    }

    @Override
    public final void notifySuccess(Object result) {
        SectionListResult sectionList = (SectionListResult) result;
        List<ContentDrawerListItem> items = sectionList.getItems();
        if (items == null || items.isEmpty()) {
            view.showEmpty();
        } else {
            // Only the "flipboard" service id gets the user's account attached. Every other
            // service passes null.
            boolean isFlipboard = service.id.equals("flipboard");
            if (isFlipboard) {
                showItems(items, sectionList.pageKey, FlipboardManager.instance.user.getAccount("flipboard"));
            } else {
                showItems(items, sectionList.pageKey, null);
            }
        }
    }

    @Override
    public final void notifyFailure(String message) {
        view.showEmpty();
    }

    private void showItems(List<ContentDrawerListItem> sectionItems, String pageKey, Account account) {
        // The account, page key, items and this observer go into a task that is posted through
        // FlipboardManager, rather than updating the view here.
        FlipboardManager.instance.post(new ServiceListFragment$1$1(this, account, pageKey, sectionItems));
    }
}
