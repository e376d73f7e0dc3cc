/*
 * Receives the result of the ShareHelper.composeToMagazine call started by the share button.
 * Success and failure each log one share result per distinct service in the set built by
 * SharePromoteFragment$1. UI work is then posted to the main thread through FlipboardManager.
 * Success and cancellation finish the host activity; failure only shows an error toast.
 */
package flipboard.activities;

import android.support.v4.app.FragmentActivity;

import flipboard.io.UsageEvent;
import flipboard.model.FLObject;
import flipboard.service.Flap$CancellableJSONResultObserver;
import flipboard.service.FlipboardManager;

import java.util.Iterator;
import java.util.Set;

class SharePromoteFragment$4 implements Flap$CancellableJSONResultObserver {
    final Set services;
    final SharePromoteFragment fragment;

    SharePromoteFragment$4(SharePromoteFragment fragment, Set services) {
        this.fragment = fragment;
        this.services = services;
    }

    @Override
    public void notifySuccess(FLObject response) {
        Iterator iterator = this.services.iterator();

        while (iterator.hasNext()) {
            String service = (String) iterator.next();
            UsageEvent.logShareResult(true, this.fragment.itemCount, this.fragment.magazine.remoteid, this.fragment.referenceLink, service);
        }

        FlipboardManager.instance.postOnMainThread(new SharePromoteFragment$4$1(this));
    }

    @Override
    public void notifyFailure(String errorMessage) {
        Iterator iterator = this.services.iterator();

        while (iterator.hasNext()) {
            String service = (String) iterator.next();
            UsageEvent.logShareResult(false, this.fragment.itemCount, this.fragment.magazine.remoteid, this.fragment.referenceLink, service);
        }

        FragmentActivity activity = this.fragment.getActivity();
        // Skips the toast when the fragment is no longer attached to an activity.
        if (activity != null) {
            FlipboardManager.instance.postOnMainThread(new SharePromoteFragment$4$2(this, activity));
        }

    }

    @Override
    public final void notifyCancelled() {
        FlipboardManager.instance.postOnMainThread(new SharePromoteFragment$4$3(this));
    }
}
