/*
 * Clears defaultOnCreate before the base onCreate reads it, so that no orientation is requested
 * for this screen.
 */
package flipboard.activities;

import android.os.Bundle;

/**
 * DetailActivity that keeps the orientation the device has instead of the app's default one.
 */
public class DetailActivityStayOnRotation extends DetailActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        defaultOnCreate = false;
        super.onCreate(savedInstanceState);
    }
}
