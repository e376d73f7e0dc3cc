/*
 * Implements java.net.CookieStore on top of a Persister, keeping every cookie in one list stored
 * under the key "cookies". Each mutating call reloads that list, edits it and writes the whole
 * list back. The read calls reload it and convert entries back to HttpCookie objects. Entries keep
 * insertion order and are capped at 1000, dropping the oldest from the front. Cookies are matched
 * by their exact URI string, not by domain or path rules.
 */
package flipboard.io;

import com.fasterxml.jackson.core.type.TypeReference;

import flipboard.json.FlipboardSerializer;
import flipboard.persist.DiskPersister;
import flipboard.persist.MemoryBackedPersister;
import flipboard.persist.Persister;

import java.io.File;
import java.lang.reflect.Type;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Persists cookies to a file */
public class PersistentCookieStore implements CookieStore {
    private Persister persister;

    /**
     * The disk persister, given the Flipboard serializer, is wrapped in a memory-backed persister,
     * and all reads and writes go through this one instance.
     */
    public PersistentCookieStore(File file) {
        persister = new MemoryBackedPersister(new DiskPersister(file, new FlipboardSerializer()));
    }

    /**
     * Flat, serializable form of a cookie: only name, value, domain, path and max-age are kept,
     * plus the URI string it was stored for.
     */
    public static class Cookie {
        public String url;
        public String name;
        public String value;
        public String domain;
        public String path;
        public long maxAge;

        public Cookie() {

        }

        public Cookie(URI uri, HttpCookie cookie) {
            this();
            this.url = uri.toString();
            this.name = cookie.getName();
            this.value = cookie.getValue();
            this.domain = cookie.getDomain();
            this.path = cookie.getPath();
            this.maxAge = cookie.getMaxAge();
        }

        /**
         * Two cookies are equal when their url strings match. If this url is null, the
         * concatenation of domain and path is compared instead, e.g. "a.com" and "/x" give
         * "a.com/x", and a null field concatenates as "null". With url, domain and path all null,
         * nothing is equal, not even the same object.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof Cookie) {
                Cookie that = (Cookie) o;
                if (url != null) {
                    return url.equals(that.url);
                } else if (domain != null || path != null) {
                    return (domain + path).equals(that.domain + that.path);
                }
            }
            return false;
        }

        /**
         * Hashes the same key that equals compares, so list removal and hash-based collections
         * agree; returns 0 when no key field is set.
         */
        @Override
        public int hashCode() {
            if (url != null) {
                return url.hashCode();
            } else if (domain != null || path != null) {
                return (domain + path).hashCode();
            }
            return 0;
        }
    }

    /**
     * Full generic type List<Cookie>, passed to the persister so it can rebuild typed Cookie
     * elements.
     */
    private final Type cookieListType = new TypeReference<List<Cookie>>(){}.getType();

    /**
     * Returns an empty CopyOnWriteArrayList when nothing is stored. Otherwise it trims the stored
     * list to its last 1000 entries, so 1003 entries lose the first 3.
     */
    private synchronized List<Cookie> loadCookies() {
        List<Cookie> restored = (List<Cookie>) persister.get("cookies", cookieListType);
        if (restored == null) {
            restored = new CopyOnWriteArrayList<Cookie>();
        } else {
            if (restored.size() > 1000) {
                // Trim the cookie list
                restored.subList(0, restored.size() - 1000).clear();
            }
        }
        return restored;
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // Because equality uses the url alone, adding a second cookie for the same URI replaces
        // the first one whatever its name.
        Cookie flip = new Cookie(uri, cookie);

        List<Cookie> cookies = loadCookies();
        cookies.remove(flip); // Replace any stored cookie that is equal to the new one
        // Appending puts the newest cookie at the end, which is the end the trim keeps.
        cookies.add(flip);

        if (cookies.size() > 1000) {
            // Trim the cookie list
            cookies.subList(0, cookies.size() - 1000).clear();
        }

        persister.put("cookies", cookies);
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        List<Cookie> cookies = loadCookies();

        List<HttpCookie> forURI = new ArrayList<HttpCookie>(cookies.size());
        for (Cookie cookie : cookies) {
            // Only an exact match of the full URI string counts, so a cookie stored for one path
            // is not returned for another path on the same host.
            if (uri.toString().equals(cookie.url)) {
                HttpCookie httpCookie = new HttpCookie(cookie.name, cookie.value);
                httpCookie.setDomain(cookie.domain);
                httpCookie.setPath(cookie.path);
                httpCookie.setMaxAge(cookie.maxAge);
                forURI.add(httpCookie);
            }
        }

        return forURI;
    }

    @Override
    public List<HttpCookie> getCookies() {
        List<Cookie> all = loadCookies();

        List<HttpCookie> httpCookies = new ArrayList<HttpCookie>();
        for (Cookie cookie : all) {
            HttpCookie httpCookie = new HttpCookie(cookie.name, cookie.value);
            httpCookie.setDomain(cookie.domain);
            httpCookie.setPath(cookie.path);
            httpCookie.setMaxAge(cookie.maxAge);
            httpCookies.add(httpCookie);
        }

        return httpCookies;
    }

    @Override
    public List<URI> getURIs() {
        // Returns one URI per stored cookie, so a URI with several entries appears several times.
        // Stored urls that fail to parse are skipped after printing the stack trace.
        List<Cookie> cookies = loadCookies();

        List<URI> uris = new ArrayList<URI>(cookies.size());
        for (Cookie cookie : cookies) {
            try {
                uris.add(new URI(cookie.url));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        return uris;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        List<Cookie> cookies = loadCookies();

        // Matching goes through Cookie.equals, so the first stored entry with the same url is
        // removed regardless of cookie name.
        boolean didRemove = cookies.remove(new Cookie(uri, cookie));
        // The list is written back only when something was actually removed.
        if (didRemove) {
            persister.put("cookies", cookies);
        }
        return didRemove;
    }

    @Override
    public synchronized boolean removeAll() {
        // Persists an empty list and always reports true.
        List<Cookie> allCookies = loadCookies();
        allCookies.clear();

        persister.put("cookies", allCookies);

        return true;
    }
}
