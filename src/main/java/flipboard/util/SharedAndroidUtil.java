/*
 * Reads a flag from the app's default shared preferences.
 */
package flipboard.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Android helpers shared with the app's companion components.
 */
public class SharedAndroidUtil {
    /** Preference set once the recommendations intent has been received. */
    public static final String RECOMMENDATIONS_INTENT_RECEIVED = "recommendations_intent_received";

    public static boolean hasReceivedRecommendationsIntent(Context context) {
        // False until the flag has been stored as true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(RECOMMENDATIONS_INTENT_RECEIVED, false);
    }
}
