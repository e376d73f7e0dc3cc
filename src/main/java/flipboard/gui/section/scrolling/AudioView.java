/*
 * Displays one audio feed item as a card with title, duration, source name, image, attribution,
 * action bar and a play/pause overlay, over a background made by blurring the item's image.
 * onFinishInflate injects the child views, and bind then fills them and sets the overlay from
 * whether the audio manager is playing this item. While attached, the view observes the audio
 * manager and refreshes the overlay on each notification. audioState is shared with
 * AudioStateUpdater and with the tablet click handler, which uses it to choose pause, stop or
 * play. On phones, onMeasure stretches the card to the available screen height when its content
 * already fills most of it.
 */
package flipboard.gui.section.scrolling;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.activities.SectionTabletActivity;
import flipboard.app.R;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.item.TabletItem;
import flipboard.gui.section.AttributionServiceInfo;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.io.BitmapManager;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.audio.FLAudioManager;
import flipboard.util.AndroidUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.Observer;
import flipboard.io.BitmapManager$Handle;
import flipboard.gui.FLImageView$Listener;

public class AudioView extends FrameLayout implements TabletItem, PhoneItemView, Observer {
    public static Log log = FLAudioManager.log;
    public LinearLayout contentContainer;
    /**
     * Package-private so that AudioStateUpdater can compare its id with the id of the item that
     * updater was given.
     */
    FeedItem item;
    public FLImageView imageView;
    public ImageView playOverlay;
    public FLBusyView loadingIndicator;
    public FLStaticTextView titleView;
    public FLTextView subtitleView;
    FLAudioManager audioManager;
    Section section;
    public FLTextView durationView;
    public ItemActionBar itemActionBar;
    /**
     * Zero means not yet known; onMeasure then computes it once from the screen height minus the
     * vertical padding.
     */
    public int availableHeight;
    public AttributionServiceInfo attributionService;
    public final FlipboardManager flipboardManager = FlipboardManager.instance;
    /**
     * Last known playback state of this view's item. bind, update and AudioStateUpdater write it,
     * and the click handler reads it.
     */
    FLAudioManager.AudioState audioState = FLAudioManager.AudioState.NOT_PLAYING;
    /**
     * Must be set before bind, because bind attaches the play click handler only when this is
     * true; onMeasure also skips its phone sizing when it is true.
     */
    public boolean tablet = false;

    public AudioView(Context context) {
        super(context);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        audioManager = flipboardManager.getAudioManager();
    }

    @Override
    public final void bind(Section section, FeedItem item) {
        this.section = section;
        this.item = item;
        this.titleView.setText(item.title);
        // The duration is cut to an int before formatting, and a formatted result of "00:00", such
        // as for a zero duration, hides the view.
        if (!JavaUtil.formatDuration((long) ((int) item.duration)).toString().equals("00:00")) {
            this.durationView.setText(JavaUtil.formatDuration((long) ((int) item.duration)));
            this.durationView.setVisibility(View.VISIBLE);
        } else {
            this.durationView.setVisibility(View.GONE);
        }
        this.imageView.setImage(item.getImage());
        // Each loaded bitmap starts its own BlurTask, and that task replaces the view's background
        // when it finishes.
        this.imageView.setListener(new FLImageView$Listener() {
            @Override
            public void onBitmapLoaded(BitmapManager$Handle handle) {
                new BlurTask().execute(handle);
            }
        });
        String sourceName = ItemDisplayUtil.getSourceName(item);
        if (sourceName != null) {
            subtitleView.setText(sourceName);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        attributionService.bind(section, item);
        attributionService.setInverted(true);
        itemActionBar.setInverted(true);
        itemActionBar.bind(section, item);

        FLAudioManager audioManager = flipboardManager.getAudioManager();
        // The item counts as playing only if the manager's current item equals this item and the
        // manager is playing; a current item that is paused shows the play icon.
        boolean isPlaying = item.equals(audioManager.getCurrentItem()) && audioManager.isPlaying();
        // overlay icon for the playing and the not playing state
        playOverlay.setImageResource(isPlaying ? R.drawable.audio_pause : R.drawable.audio_play);
        audioState = isPlaying ? FLAudioManager.AudioState.PLAYING : FLAudioManager.AudioState.NOT_PLAYING;

        if (tablet) {
            playOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The audioManager field stays null until onFinishInflate assigns it.
                    if (AudioView.this.audioManager != null) {
                        String actionType;
                        // PLAYING pauses, BUFFERING stops the load, and any other state starts
                        // playback of this view's item in its section; each branch records its own
                        // usage label.
                        switch (audioState) {
                            case PLAYING:
                                actionType = "timeline_play";
                                AudioView.this.audioManager.pause("pauseFromTimeline");
                                break;
                            case BUFFERING:
                                actionType = "timeline_buffering";
                                AudioView.this.audioManager.stop("bufferingFromTimeline");
                                break;
                            default:
                                actionType = "timeline_pause";
                                AudioView.this.audioManager.play(AudioView.this.item, AudioView.this.section, "playFromTimeline");
                                break;
                        }
                        FLAudioManager.logUsage(actionType);
                        if (getContext() instanceof SectionTabletActivity) {
                            ((SectionTabletActivity) getContext()).bindSectionListener();
                        }
                    }
                }
            });
        }
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    /**
     * Blurs the loaded bitmap off the UI thread in doInBackground, then sets the background in
     * onPostExecute, which AsyncTask runs on the UI thread where views may be changed.
     */
    private class BlurTask extends AsyncTask<BitmapManager$Handle, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(BitmapManager$Handle... handles) {
            return ItemDisplayUtil.blurBitmap(getContext(), handles[0].getBitmap());
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                BitmapDrawable backgroundColor = new BitmapDrawable(getResources(), bitmap);
                // DARKEN keeps the darker of each blurred pixel and the tint per channel, so no
                // part of the background is brighter than the tint color.
                backgroundColor.setColorFilter(getResources().getColor(R.color.audio_background_tint), PorterDuff.Mode.DARKEN);
                setBackgroundDrawable(backgroundColor);
            } else {
                setBackgroundColor(Color.BLACK);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so only attached views receive audio
        // notifications.
        flipboardManager.getAudioManager().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        flipboardManager.getAudioManager().removeObserver(this);
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        // Do nothing, AudioView calcs its own height.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Tablets keep the size from super.onMeasure, while phones recompute the height from the
        // content; the screen lookup needs the context to be an Activity.
        if (!tablet) {
            if (availableHeight == 0) {
                availableHeight = AndroidUtil.getScreenHeight((Activity) getContext()) - getPaddingTop() - getPaddingBottom();
            }
            int width = getMeasuredWidth();
            // Example with availableHeight 1000: content of 750 gives a ratio of 0.75 and the card
            // grows to 1000; content of 600 gives 0.6 and stays 600; content of 1200 exceeds the
            // space and stays 1200.
            int height = contentContainer.getMeasuredHeight() + itemActionBar.getMeasuredHeight() + attributionService.getMeasuredHeight();
            float desiredAspectRatio = (float) height / availableHeight;
            if (height <= availableHeight && desiredAspectRatio >= 0.70) {
                height = availableHeight;
            }
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void update(Object observed, Object data, Object arg) {
        final FLAudioManager audioManager = (FLAudioManager) observed;
        // The refresh goes through flipboardManager.post rather than touching the views inside the
        // observer callback.
        flipboardManager.post(new Runnable() {
            @Override
            public void run() {
                // Skips the refresh when playOverlay has not been injected yet or has been
                // cleared.
                if (playOverlay != null) {
                    boolean playing = item.equals(audioManager.getCurrentItem()) && audioManager.isPlaying();
                    playOverlay.setImageResource(playing ? R.drawable.audio_pause : R.drawable.audio_play);
                    // Only the playing case writes audioState here; in every other case the stored
                    // state is left as it was.
                    if (playing) {
                        audioState = FLAudioManager.AudioState.PLAYING;
                    }
                }
            }
        });
    }
}
