/*
 * Runs when the share button is pressed. It gathers every share-target key from the accounts the
 * user has selected, along with the distinct services those accounts belong to. It then builds the
 * post text from the magazine title and reference link and sends it with
 * ShareHelper.composeToMagazine. The services set goes to SharePromoteFragment$4, which logs one
 * result per service.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;
import flipboard.service.Account;
import flipboard.util.Format;
import flipboard.util.ShareHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SharePromoteFragment$1 implements View.OnClickListener {
    final SharePromoteFragment fragment;

    SharePromoteFragment$1(SharePromoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        List<String> targets = new ArrayList<>();
        Set<String> services = new HashSet<>();

        for (Account account : this.fragment.accounts) {
            // An account without share targets adds neither a target nor its service.
            if (account.serviceInfo.shareTargets != null) {
                for (Map.Entry<String, Object> entry : account.serviceInfo.shareTargets.entrySet()) {
                    targets.add(entry.getKey());
                    services.add(account.getService());
                }
            }
        }

        String message = Format.format(this.fragment.getResources().getString(R.string.compose_post_msg), this.fragment.magazine.title, this.fragment.referenceLink);
        ShareHelper.composeToMagazine(new SharePromoteFragment$4(this.fragment, services), targets, message, null, this.fragment.magazine.service, this.fragment.referenceLink, null);
    }
}
