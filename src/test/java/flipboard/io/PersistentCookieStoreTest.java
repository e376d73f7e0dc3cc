/*
 * Checks that PersistentCookieStore keeps cookies on disk across instances. A CookieManager with
 * ACCEPT_ALL writes two Set-Cookie headers with the same name through one store. A second store
 * opened on the same file must then return only the newer value for that URI. removeAll must also
 * clear the file, which a third store shows by finding no cookies.
 */
package flipboard.io;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The cookie store as the app joins it (a CookieManager over a PersistentCookieStore on the
 * "cookies" file): the server's cookies are sent back after the app starts again, a new value
 * replaces the old one, and removeAll empties the file.
 */
public class PersistentCookieStoreTest {
    /**
     * TemporaryFolder gives each run a fresh directory, so no cookie file is left from an earlier
     * run.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cookiesOutliveTheStore() throws Exception {
        File file = new File(tmp.getRoot(), "cookies");
        URI uri = new URI("http://127.0.0.1:8080/v1/users/login");
        CookieManager first = new CookieManager(new PersistentCookieStore(file), CookiePolicy.ACCEPT_ALL);
        first.put(uri, Collections.singletonMap("Set-Cookie", Collections.singletonList("session=abc; Path=/")));
        // Same name, path and host as the first cookie, so it replaces it: one cookie remains,
        // with value def.
        first.put(uri, Collections.singletonMap("Set-Cookie", Collections.singletonList("session=def; Path=/")));

        PersistentCookieStore restored = new PersistentCookieStore(file);
        List<HttpCookie> sent = restored.get(uri);
        assertEquals(1, sent.size());
        assertEquals("session=def", sent.get(0).getName() + "=" + sent.get(0).getValue());
        // The store keeps the cookie under the exact URI it was set for.
        assertEquals(Collections.singletonList(uri), restored.getURIs());

        assertTrue(restored.removeAll());
        assertTrue(new PersistentCookieStore(file).getCookies().isEmpty());
    }
}
