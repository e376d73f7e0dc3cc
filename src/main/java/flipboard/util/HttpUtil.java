/*
 * Small static helpers for URLs, content types and text. They cover parsing that returns null
 * instead of throwing, a host for display, HTML-to-text through Android's Html, and escaping for
 * JavaScript string literals. Content types are guessed with URLConnection and MimeTypeMap.
 */
package flipboard.util;

import android.text.Html;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Helpers for URLs, content types and HTML text.
 */
public class HttpUtil {
    /** Encodes the text for a URL query (UTF-8). */
    public static String urlEncode(String s) {
        try {
            // URLEncoder encodes a space as "+", not "%20".
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch cannot be reached in
            // practice.
            throw new AssertionError(e);
        }
    }

    /** The URL, or null when the text is not one. */
    public static URL toUrl(String url) {
        try {
            return url == null ? null : new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** The site of a URL for display: its host without "www.", or the text itself if no URL. */
    public static String getDisplayHost(String url) {
        URL u = toUrl(url);
        if (u == null || u.getHost() == null || u.getHost().length() == 0) {
            // Returns the original text, including null, when parsing fails or the URL has no
            // host, as with "file:/x".
            return url;
        }
        String host = u.getHost();
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    /** The text of an HTML fragment, without tags and with entities decoded. */
    public static String stripHtml(String html) {
        if (html == null) {
            return null;
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    /** The text escaped to stand inside a JavaScript string literal. */
    public static String escape(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                // U+2028 and U+2029 end lines in JavaScript source, so they must be escaped even
                // though Java treats them as ordinary characters.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The content type of a URL guessed from its file name, or {@code defaultType}. */
    public static String getContentType(String defaultType, URL url) {
        // Only the path is used, so a query string does not affect the guess.
        String type = url == null ? null : URLConnection.guessContentTypeFromName(url.getPath());
        return type != null ? type : defaultType;
    }

    /** The content type of a local file, from its first bytes or else its name; null if unknown. */
    public static String getContentType(File file) {
        if (file == null) {
            return null;
        }
        String type = null;
        try {
            // guessContentTypeFromStream needs mark and reset support, which BufferedInputStream
            // provides.
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            try {
                type = URLConnection.guessContentTypeFromStream(in);
            } finally {
                // Closing in finally releases the file even when sniffing throws.
                in.close();
            }
        } catch (IOException e) {
            // unreadable: fall back to the name
        }
        // The result stays null when neither the bytes nor the name are recognized.
        return type != null ? type : URLConnection.guessContentTypeFromName(file.getName());
    }

    /** The MIME type of a file from its extension, or null. */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A name with no dot has no extension. A trailing dot gives an empty extension, which then
        // goes to both lookups.
        if (dot < 0) {
            return null;
        }
        // The extension is lowercased because MimeTypeMap keys are lowercase, so "photo.JPG" is
        // looked up as "jpg".
        String ext = name.substring(dot + 1).toLowerCase(java.util.Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // Falls back to URLConnection's name table when MimeTypeMap has no entry.
        return type != null ? type : URLConnection.guessContentTypeFromName(name);
    }
}
