/*
 * Watches the icon bar in the share dialog and keeps the fragment's accounts list, which
 * SharePromoteFragment$1 shares to, in step with the toggled service icons. After each change it
 * stores the selected service ids in the user state, which onViewCreated reads to preselect icons
 * next time. It enables the share button on any selection and disables it when the bar reports
 * none selected.
 */
package flipboard.activities;

import java.util.ArrayList;
import java.util.List;

import flipboard.gui.FLButton;
import flipboard.gui.IconBar$OnChangeObserver;
import flipboard.model.FLObject;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.User;

class SharePromoteFragment$3 implements IconBar$OnChangeObserver {
    final SharePromoteFragment fragment;
    final FLButton button;

    SharePromoteFragment$3(SharePromoteFragment fragment, FLButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public final void onSelected(String serviceId) {
        this.fragment.accounts.add(FlipboardManager.instance.user.getAccount(serviceId));
        // Only accounts with at least one share target are stored, so a service without targets is
        // not preselected the next time the dialog opens.
        List<String> selectedIds = new ArrayList<>(this.fragment.accounts.size());
        for (Account account : this.fragment.accounts) {
            FLObject shareTargets = account.serviceInfo.shareTargets;
            if (shareTargets != null && shareTargets.size() > 0) {
                selectedIds.add(account.getService());
            }
        }

        User user = FlipboardManager.instance.user;
        if (user.userState != null) {
            user.userState.setSelectedShareServices(selectedIds);
        }

        this.button.setEnabled(true);
    }

    @Override
    public final void onDeselected(String serviceId, int selectedCount) {
        // List.remove drops the first matching account; a service that was never added leaves the
        // list unchanged.
        this.fragment.accounts.remove(FlipboardManager.instance.user.getAccount(serviceId));
        List<String> selectedIds = new ArrayList<>(this.fragment.accounts.size());
        for (Account account : this.fragment.accounts) {
            FLObject shareTargets = account.serviceInfo.shareTargets;
            if (shareTargets != null && shareTargets.size() > 0) {
                selectedIds.add(account.getService());
            }
        }

        User user = FlipboardManager.instance.user;
        if (user.userState != null) {
            user.userState.setSelectedShareServices(selectedIds);
        }

        // The count comes from the icon bar, not from the accounts list.
        if (selectedCount <= 0) {
            this.button.setEnabled(false);
        }
    }
}
