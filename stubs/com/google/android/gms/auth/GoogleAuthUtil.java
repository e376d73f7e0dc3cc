// Stand-in for Google Play services' GoogleAuthUtil (play-services-auth), which is not available
// here: only the calls the app makes. No Google sign-in service exists, so no token is given.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /** The stand-in has no sign-in service to ask, so it always fails. */
    public static String getToken(Context context, String accountName, String scope) throws IOException {
        // The real getToken asks Play services for a token and can also throw GoogleAuthException;
        // here every call throws IOException.
        throw new IOException("Google sign-in is not available on this device");
    }

    /** Nothing is cached by the stand-in, so there is nothing to clear. */
    public static void clearToken(Context context, String token) {
    }
}
