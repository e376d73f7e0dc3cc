package flipboard.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.gui.section.ProfileFragmentScrolling;

public class ProfileActivity extends FlipboardActivity {
    FLActionBar actionBar;
    View fragmentContainer;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Must run before actionBar and fragmentContainer are used below.
        ButterKnife.inject(this);

        actionBar.setHomeButtonStyle(FLActionBar$HomeButtonStyle.REGULAR);
        ((FLTextView) actionBar.findViewById(R.id.actionbar_title)).setText(R.string.profile);

        // The profile fragment goes into fragmentContainer's id under the tag "PROFILE". This runs
        // only when there is no saved state; otherwise the restored fragment is kept.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(fragmentContainer.getId(), ProfileFragmentScrolling.newInstance(), "PROFILE").commit();
        }
    }
}
