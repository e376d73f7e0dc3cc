// Stand-in for Google Play services' GooglePlayServicesUtil, which play-services-basement 17.6.0
// does not carry: only the call the app makes. There are no Play services here, so none are found.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    /** Always {@link ConnectionResult#SERVICE_MISSING}: this host has no Play services. */
    public static int isGooglePlayServicesAvailable(Context context) {
        // Unlike the real check, the context is ignored and the device is never inspected.
        return ConnectionResult.SERVICE_MISSING;
    }
}
