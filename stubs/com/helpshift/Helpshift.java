// Stand-in for the Helpshift help-desk SDK, which is not available here: only the call the app
// makes, answered with a notice that help is not available.
package com.helpshift;

import android.app.Activity;
import android.widget.Toast;

public final class Helpshift {
    private Helpshift() {
    }

    /** Would show the help desk's questions and answers; the stand-in says help is unavailable. */
    public static void showFAQs(Activity activity) {
        // No help-desk screen is started, unlike the real SDK's FAQ view.
        Toast.makeText(activity, "Help is not available", Toast.LENGTH_SHORT).show();
    }
}
