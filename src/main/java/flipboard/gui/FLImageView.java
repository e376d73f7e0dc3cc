/*
 * Keeps at most one download and one decoded handle per view. setImage(String) clears the old
 * state, starts a download through DownloadManager and observes it. Each observer update is posted
 * to the main thread and dropped there unless its download is still the current one. onDownload
 * either installs the handle, fading it in if asked, or ends the download as a failure, telling
 * the listener either way. A new URL, clearImage and detaching all stop the download and bring
 * back the placeholder. Until an image arrives, the original size set by the caller shapes the
 * measured height.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import flipboard.io.BitmapManager;
import flipboard.io.BitmapManager$Handle;
import flipboard.io.Download;
import flipboard.io.Download$Observer;
import flipboard.io.Download$Status;
import flipboard.io.DownloadManager;
import flipboard.model.Image;

/**
 * An image view that shows an image from the network: given a URL (or an {@link Image}, whose
 * rendition is picked to fit the view), it downloads it, decodes it through the
 * {@link BitmapManager} and shows it, with the placeholder until then.
 */
public class FLImageView extends ImageView {
    /** Priority of the image downloads: wanted now, but not worth retrying at once. */
    private static final int DOWNLOAD_PRIORITY = 50;

    /** Whether an image that is not downloaded yet may be fetched; when false only ready ones show. */
    public boolean allowNetworkLoad = true;
    /**
     * FILL crops to fill the view and FIT shows the whole image; this only matters while scaling
     * is on.
     */
    private FLImageView$Align align = FLImageView$Align.FILL;
    private boolean scaling = true;
    private boolean fade;
    private Drawable placeholder;
    private FLImageView$Listener listener;
    /**
     * The source dimensions, used for the aspect ratio in onMeasure; 0 means unknown.
     */
    private int originalWidth;
    private int originalHeight;
    /**
     * The URL shown or loading. setImage compares against it to skip a repeated request.
     */
    private String url;
    /**
     * The download in progress, or null once it has ended. It is also the token that posted
     * callbacks check against.
     */
    private Download download;
    private Download$Observer observer;
    /**
     * Set only when a download delivers a bitmap. Null means the placeholder or a resource is
     * shown.
     */
    private BitmapManager$Handle handle;

    public FLImageView(Context context) {
        // The cast picks the AttributeSet constructor, because a bare null would be ambiguous with
        // the FLImageView constructor.
        this(context, (AttributeSet) null);
    }

    public FLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyScaleType();
    }

    /**
     * A new, empty image view set up as {@code other} is (id, layout parameters, fit, fade,
     * placeholder, original size), to take its place.
     */
    public FLImageView(Context context, FLImageView other) {
        this(context, (AttributeSet) null);
        setId(other.getId());
        if (other.getLayoutParams() != null) {
            setLayoutParams(other.getLayoutParams());
        }
        align = other.align;
        scaling = other.scaling;
        fade = other.fade;
        placeholder = other.placeholder;
        originalWidth = other.originalWidth;
        originalHeight = other.originalHeight;
        applyScaleType();
        // No URL, download or handle is taken over, so the new view starts out showing only the
        // placeholder.
        setImageDrawable(placeholder);
    }

    public void setAlign(FLImageView$Align align) {
        this.align = align;
        applyScaleType();
    }

    /** With scaling off the image is drawn through the matrix set by the caller. */
    public void setScaling(boolean scaling) {
        this.scaling = scaling;
        applyScaleType();
    }

    private void applyScaleType() {
        // With scaling off the type is MATRIX; otherwise FIT maps to FIT_CENTER and FILL maps to
        // CENTER_CROP.
        setScaleType(!scaling ? ScaleType.MATRIX : align == FLImageView$Align.FIT ? ScaleType.FIT_CENTER : ScaleType.CENTER_CROP);
    }

    /** Whether a loaded image fades in. */
    public void setFade(boolean fade) {
        this.fade = fade;
    }

    /** Shown while there is no image. */
    public void setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
        // A loaded image stays on screen, and the new placeholder shows at the next clear.
        if (handle == null) {
            setImageDrawable(placeholder);
        }
    }

    public void setListener(FLImageView$Listener listener) {
        this.listener = listener;
    }

    /** The image's size at its source, so the view can take its shape before it loads. */
    public void setOriginalSize(int width, int height) {
        originalWidth = width;
        originalHeight = height;
        // Only the measured shape changes, and the ratio applies only while no handle is held.
        requestLayout();
    }

    /** The decoded image shown, or null. */
    public BitmapManager$Handle getHandle() {
        return handle;
    }

    /** Where the image is drawn in this view, or null without an image. */
    public RectF getImageRect() {
        Drawable drawable = getDrawable();
        // A drawable without an intrinsic size, such as a plain colour, has no rect.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = getImageMatrix();
        if (matrix != null) {
            // The image matrix holds the scale type's scaling, so after mapping the rect is the
            // drawn area within the padded content. The offset then moves it into view
            // coordinates.
            matrix.mapRect(rect);
        }
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    /** Shows the image, picking the rendition that fits this view best. */
    public void setImage(Image image) {
        // Before layout both sizes are 0, so the general image URL is used.
        setImage(image, getWidth(), getHeight());
    }

    /**
     * Shows the image, picking the rendition that fits the given size best (the general one when
     * the size is not known); null clears the view.
     */
    public void setImage(Image image, int width, int height) {
        if (image == null) {
            setImage((String) null);
        } else if (width > 0 && height > 0) {
            setImage(image.getBestFitUrl(width, height));
        } else {
            setImage(image.getImage());
        }
    }

    /** Shows the image at the URL; null shows the placeholder. */
    public void setImage(String url) {
        // The same URL, still loading or already loaded, is left alone. After a failure both
        // download and handle are null, so asking for it again retries.
        if (url != null && url.equals(this.url) && (download != null || handle != null)) {
            return;
        }
        clearImage();
        this.url = url;
        if (url == null) {
            return;
        }
        // A null result leaves the url set with no download and no handle, so a later call with
        // the same URL tries again.
        final Download started = DownloadManager.instance.download(url, allowNetworkLoad, false);
        if (started == null) {
            return;
        }
        download = started;
        observer = new Download$Observer(DOWNLOAD_PRIORITY) {
            @Override
            public void update(Object sender, Object status, Object data) {
                final Download$Status downloadStatus = (Download$Status) status;
                // The handle is fetched inside the observer call, before posting, and only when
                // the download is Ready.
                final BitmapManager$Handle loaded = downloadStatus == Download$Status.Ready ? BitmapManager.instance.getHandle(started) : null;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A stop or a newer setImage replaces download, so late updates from an
                        // old download fail this identity check and are ignored.
                        if (download == started) {
                            onDownload(downloadStatus, loaded);
                        }
                    }
                });
            }
        };
        started.addObserver(observer);
    }

    /** Called on the main thread for each state of the current download. */
    private void onDownload(Download$Status status, BitmapManager$Handle loaded) {
        if (listener != null) {
            listener.onDownloadStatus(status);
        }
        // Ready with a handle: stop observing, keep the handle and show its bitmap.
        if (status == Download$Status.Ready && loaded != null) {
            stopDownload();
            handle = loaded;
            setImageBitmap(loaded.getBitmap());
            if (fade) {
                AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setDuration(200);
                startAnimation(fadeIn);
            }
            if (listener != null) {
                listener.onBitmapLoaded(loaded);
            }
        } else if (status == Download$Status.Ready || status == Download$Status.Failed || status == Download$Status.Timeout) {
            stopDownload();
            if (listener != null) {
                listener.onLoadFailed();
            }
        }
    }

    /** Shows a drawable resource instead of a downloaded image. */
    public void setBitmap(int drawableId) {
        // Clears first, so a pending download can't replace the resource later.
        clearImage();
        setImageResource(drawableId);
    }

    /** Drops the image (and any download of it) and shows the placeholder. */
    public void clearImage() {
        stopDownload();
        url = null;
        handle = null;
        // With no placeholder set, the view is left empty.
        setImageDrawable(placeholder);
    }

    /** Clears the image and the foreground, for a view about to show something else. */
    public void reset() {
        clearImage();
        setForeground(null);
    }

    private void stopDownload() {
        // Observing stops before the download is closed, so this view hears no more updates from
        // it.
        if (download != null) {
            download.removeObserver(observer);
            download.close();
            download = null;
            observer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (download != null) {
            // Forgets the URL too, so setting it again starts a new download.
            stopDownload();
            // This only happens when a download was running; a loaded image keeps its url and
            // handle.
            url = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before the image is there, the original size gives the view its shape.
        if (handle == null && originalWidth > 0 && originalHeight > 0
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 600 and an original of 1200x800 give 400. An AT_MOST height of 300
            // cuts it to 300, and getMaxHeight caps the result as well.
            int height = width * originalHeight / originalWidth;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(width, Math.min(height, getMaxHeight()));
        }
    }
}
