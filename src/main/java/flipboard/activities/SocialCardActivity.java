/*
 * Shows one feed item in a social card. After FeedActivity's setup it finishes when there is no
 * current item. Otherwise it adds a SocialCardFragment under the tag "social_card" on first
 * launch, or finds that fragment by its tag after recreation. The fragment gets the item, section
 * and navigation source. Items opened with launched_by_sstream also pass the launch source, origin
 * section, content-discovery bundle and button title. send forwards to the fragment.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;

import flipboard.app.R;
import flipboard.model.UsageEventV2;

public class SocialCardActivity extends FeedActivity {
    SocialCardFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.social_card_activity);

        if (currentItem == null) {
            finish();
            return;
        }

        // Create the fragment on first launch only; after a restore it is looked up by tag
        if (savedInstanceState == null) {
            fragment = new SocialCardFragment();
            fragment.setItem(currentItem);
            fragment.section = section;

            String navFrom = getIntent().getStringExtra("extraNavFrom");
            if (navFrom != null) {
                // Enum.valueOf throws IllegalArgumentException for a name that is not a
                // SocialCardNavFrom constant.
                fragment.navFrom = UsageEventV2.SocialCardNavFrom.valueOf(navFrom);
            }

            if (getIntent().getBooleanExtra("launched_by_sstream", false)) {
                String originSectionId = getIntent().getStringExtra("extra_origin_section_id");
                Bundle contentDiscoveryExtra = getIntent().getBundleExtra("extra_content_discovery_from_source");
                String flipboardButtonTitle = getIntent().getStringExtra("extra_flipboard_button_title");
                SocialCardFragment cardFragment = fragment;
                cardFragment.launchSource = launchSource;
                // The origin section is looked up among the user's sections; an absent id gives
                // null without a lookup.
                cardFragment.originSection = originSectionId == null ? null : cardFragment.flipboardManager.user.findSection(originSectionId);
                cardFragment.contentDiscoverySource = contentDiscoveryExtra;
                cardFragment.flipboardButtonTitle = flipboardButtonTitle;
            }

            getSupportFragmentManager().beginTransaction().add(R.id.item_container, fragment, "social_card").commit();
        } else {
            fragment = (SocialCardFragment) getSupportFragmentManager().findFragmentByTag("social_card");
        }
    }

    public void send(View view) {
        // Does nothing when no fragment is held, for example when onCreate finished early.
        if (fragment != null) {
            fragment.send(view);
        }
    }
}
