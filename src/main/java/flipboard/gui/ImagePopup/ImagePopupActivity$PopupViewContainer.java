/*
 * A full-screen frame that animates an image from its place on the source screen to a fitted,
 * centred view and back. The constructor lays the image out at its source size, centred, and
 * offsets it onto the source rectangle; open animates the backdrop in and the image to centre at
 * fitScale, close reverses this, and they report states 2 then 0, or 3 then 1, through
 * stateListener. While open and not animating, each touch goes to a handler built from scale, pan,
 * dismiss and tap listeners, which read and change contentView, fitScale and touchSlop directly.
 */
package flipboard.gui.ImagePopup;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

@SuppressLint(value={"ViewConstructor"}) class ImagePopupActivity$PopupViewContainer extends FrameLayout {
    // animating and opened together gate touch handling and the drawing of the source rectangle
    // and backdrop.
    boolean animating;
    // Black backdrop whose alpha runs from 0 when hidden to 255 when open.
    final ColorDrawable background;
    final View contentView;
    float fitScale;
    private final int originX;
    private final int originY;
    private final Paint paint;
    boolean opened;
    private final Rect sourceRect;
    // Must be set before open or close is called, since both call it without a null check.
    ImagePopupActivity$PopupViewContainer$OnStateChangedListener stateListener;
    float touchSlop;
    private View.OnTouchListener touchHandler;

    public ImagePopupActivity$PopupViewContainer(ViewGroup parent, View contentView, Rect sourceRect, int sourceColor) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.sourceRect = sourceRect;
        this.background = new ColorDrawable(0xFF000000);
        this.background.setAlpha(0);
        // The container is the drawable's callback so that alpha changes redraw this view.
        this.background.setCallback(this);
        View bg = new View(this.getContext());
        bg.setBackgroundDrawable(this.background);
        this.addView(bg);
        // The image starts at the exact size of the source rectangle; scaling, not resizing,
        // enlarges it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sourceRect.width(), sourceRect.height());
        params.gravity = Gravity.CENTER;
        this.addView(contentView, params);
        int hw = parent.getWidth() / 2;
        int hh = parent.getHeight() / 2;
        // offset that places the centered image over its source rectangle
        this.originX = sourceRect.left - (hw - sourceRect.width() / 2);
        this.originY = sourceRect.top - (hh - sourceRect.height() / 2);
        contentView.setTranslationX(((float)this.originX));
        contentView.setTranslationY(((float)this.originY));
        // Hidden until open makes it visible, so nothing shows while the image loads.
        contentView.setVisibility(View.INVISIBLE);
        // Fits both sides inside the parent: e.g. a 540×300 source in a 1080-wide parent gives
        // fitScale 2 when the parent is at least 600 tall.
        this.fitScale = Math.min(((float)parent.getWidth()) / ((float)sourceRect.width()),
                ((float)parent.getHeight()) / ((float)sourceRect.height()));

        this.paint = new Paint();
        this.paint.setColor(sourceColor);
        // Needed because a FrameLayout skips onDraw by default, and onDraw paints the source
        // rectangle.
        this.setWillNotDraw(false);
        ViewConfiguration vc = ViewConfiguration.get(this.getContext());
        // Three times the platform slop, so gestures start only after a deliberate move.
        this.touchSlop = ((float)(vc.getScaledTouchSlop() * 3));
        // The listeners are handed over in the order scale, pan, dismiss, tap.
        this.touchHandler = new CompositeTouchHandler(new ImagePopupActivity$PopupViewContainer$ScaleTouchListener(this),
                new ImagePopupActivity$PopupViewContainer$PanTouchListener(this, ((byte)0)),
                new ImagePopupActivity$PopupViewContainer$DismissTouchListener(this),
                new ImagePopupActivity$PopupViewContainer$TapTouchListener(this, ((byte)0)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if((this.opened) || (this.animating)) {
            // While open or animating, fills sourceRect with the source colour, then draws the
            // backdrop drawable.
            canvas.drawRect(this.sourceRect, this.paint);
            this.background.draw(canvas);
        }
    }

    @TargetApi(value=21) public void open() {
        // State 2 is reported before animating is set; the last animator started, the vertical
        // scale, carries the listener that completes the open.
        this.stateListener.onStateChanged(this, 2);
        this.animating = true;
        this.contentView.setVisibility(View.VISIBLE);
        float density = this.getResources().getDisplayMetrics().density;
        ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofInt(this.background, "alpha", new int[]{0xFF}));
        if(Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later the image is raised by 33 dp of elevation so it casts a shadow.
            ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.contentView, TRANSLATION_Z, new float[]{density * 33f}));
        }

        ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.contentView, TRANSLATION_X, new float[]{0f}));
        ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.contentView, TRANSLATION_Y, new float[]{0f}));
        ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.contentView, SCALE_X, new float[]{this.fitScale}));
        ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.contentView, SCALE_Y, new float[]{this.fitScale})).addListener(new ImagePopupActivity$PopupViewContainer$1(this));
    }

    // Every animation in the popup and its touch handlers goes through here: 500 ms with a strong
    // deceleration, started at once, and returned so a caller can add a listener.
    static ObjectAnimator startAnimator(ObjectAnimator anim) {
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator(3f));
        anim.start();
        return anim;
    }

    @TargetApi(value=21) public void close() {
        this.stateListener.onStateChanged(this, 3);
        this.animating = true;
        ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofInt(this.background, "alpha", new int[]{0}));
        if(Build.VERSION.SDK_INT >= 21) {
            ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.contentView, TRANSLATION_Z, new float[]{0f}));
        }

        // Scale 1 returns the image to its source size, and the translations put it back over the
        // source rectangle.
        ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.contentView, SCALE_X, new float[]{1f}));
        ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.contentView, SCALE_Y, new float[]{1f}));
        ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.contentView, TRANSLATION_X, new float[]{((float)this.originX)}));
        ImagePopupActivity$PopupViewContainer.startAnimator(ObjectAnimator.ofFloat(this.contentView, TRANSLATION_Y, new float[]{((float)this.originY)})).addListener(new ImagePopupActivity$PopupViewContainer$2(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting every event keeps touches from reaching the image view, so all of them come
        // to onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed only when fully open; during animations or before opening this
        // returns false.
        if((this.opened) && !(this.animating)) {
            this.touchHandler.onTouch(this, event);
            return true;
        }

        return false;
    }
}
