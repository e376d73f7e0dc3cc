/*
 * Shows a service list fragment built from the intent's account id, page key and title extras,
 * placed in the container view that ButterKnife binds.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.personal.ServiceListFragment;

public class ServiceListActivity extends FlipboardActivity {
    View fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_list_activity);
        // Injection must follow setContentView so that the container view can be found.
        ButterKnife.inject(this);
        Intent intent = getIntent();
        ServiceListFragment serviceListFragment = ServiceListFragment.newInstance(intent
                .getStringExtra("key_account_id"), intent.getStringExtra("key_pagekey"), intent.getStringExtra
                ("key_title"));
        // The fragment is built on every create but added only on first launch; after re-creation
        // the fragment manager restores the earlier one, so adding again would stack a second
        // copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(fragmentContainer.getId(), serviceListFragment, "SERVICE_LIST").commit();
        }
    }
}
