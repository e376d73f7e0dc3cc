/*
 * Lets every screen ask whether the fragment manager has already saved its state, and drops Back
 * presses that come after that point.
 */
package android.support.v4.app;

/**
 * FragmentActivity that lives in the support library's package so that it can read the fragment
 * manager's package-private state. Every screen of the app extends it.
 */
public class FlipboardFragmentActivity extends FragmentActivity {

    /**
     * True after the fragment state has been saved and until the activity is resumed or started
     * again: a fragment transaction or dialog shown then would be lost or would throw.
     */
    public final boolean isStateSaved() {
        // mFragments and its mStateSaved flag are package-private, which is why this class is
        // declared in the support library's package.
        return mFragments.mStateSaved;
    }

    /**
     * Back is ignored once the state is saved: popping the fragment back stack then throws.
     */
    @Override
    public void onBackPressed() {
        if (!isStateSaved()) {
            super.onBackPressed();
        }
    }
}
