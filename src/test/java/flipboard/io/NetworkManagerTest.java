/*
 * Checks NetworkManager's gatekeeping under simulated connectivity. connect replaces the shadow
 * ConnectivityManager's active network, broadcasts CONNECTIVITY_ACTION as the system would, and
 * idles the main looper so the app's receiver has run before the next assertion. One test shows a
 * request refused while offline and allowed once Wi-Fi is back. The other sets the mobile-data
 * preference, shows that it blocks only the mobile network, and builds a second NetworkManager to
 * show the setting is read back from shared preferences.
 */
package flipboard.io;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardManager;
import flipboard.service.OnStubServer;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network rules under every request: without a connection a request fails with
 * NoNetworkException (which the jobs show as "no network"), and the mobile-data setting keeps
 * requests off a mobile network, is saved, and is read again by the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class NetworkManagerTest {

    /** Puts the device on the network of the type (or on none) and tells the app, as Android does. */
    private static void connect(Integer type) {
        Context app = FlipboardApplication.instance;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null type means no active network at all. Otherwise the device gets a connected
        // NetworkInfo of that type, with subtype 0 and available set to true.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // EXTRA_NO_CONNECTIVITY mirrors the null case, so a receiver that reads only the extra
        // sees the same state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, type == null));
        // Without idling, the broadcast would still be queued and isConnected would report the
        // previous state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineRequestFailsWithNoNetwork() throws Exception {
        NetworkManager network = NetworkManager.instance;
        connect(null);
        assertFalse(network.isConnected());
        try {
            // The call must throw before any response exists, so reaching fail means the offline
            // check was skipped.
            network.execute(network.newRequestBuilder().url(StubServer.baseUrl() + "/v1/static/config.json").build(), true);
            fail("a request went out while offline");
        } catch (NetworkManager$NoNetworkException expected) {
            // what the jobs report as no network
        }
        // Restoring Wi-Fi shows the refusal came from the connection state and not from the URL:
        // the same request then returns HTTP 200.
        connect(ConnectivityManager.TYPE_WIFI);
        assertEquals(200, network.execute(network.newRequestBuilder().url(StubServer.baseUrl() + "/v1/static/config.json").build(), true).code());
    }

    @Test
    public void mobileDataSettingIsKeptAndHonoured() {
        NetworkManager network = NetworkManager.instance;
        connect(ConnectivityManager.TYPE_MOBILE);
        assertTrue(network.isUsable());
        // The preference takes the strings "disabled" and "enabled".
        network.setMobileData("disabled");
        assertFalse("requests may use mobile data although it is disabled", network.isUsable());
        // With mobile data blocked, the mobile network is reported as "none" rather than by its
        // type.
        assertEquals("none", network.getNetworkTypeName());

        // A fresh instance built on the application reads the saved setting, as the next app start
        // would.
        NetworkManager restarted = new NetworkManager(FlipboardApplication.instance, null);
        assertEquals("disabled", restarted.mobileData);
        connect(ConnectivityManager.TYPE_WIFI);
        // The setting blocks only mobile networks, so Wi-Fi stays usable.
        assertTrue("wifi is blocked by the mobile data setting", restarted.isUsable());

        restarted.setMobileData("enabled");
        // Setting it back to "enabled" removes the saved key instead of writing the value.
        assertNull(FlipboardManager.instance.sharedPreferences.getString("mobile_data", null));
    }
}
