/*
 * Holds the body bytes and content type of a finished download; DownloadManager.fetch builds it
 * once the whole response has been read, and BitmapManager decodes images from its bytes.
 */
package flipboard.io;

/** The downloaded content of a {@link Download}. */
public class Download$Data {
    /** The Content-Type the server sent, or null. */
    public final String contentType;
    private final byte[] bytes;

    Download$Data(String contentType, byte[] bytes) {
        this.contentType = contentType;
        this.bytes = bytes;
    }

    public final byte[] getBytes() {
        return this.bytes;
    }
}
