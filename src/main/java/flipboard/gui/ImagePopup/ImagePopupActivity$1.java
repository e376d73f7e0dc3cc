/*
 * Builds the popup on the first pre-draw pass of the activity's content root, when the root's size
 * is known, and attaches the listeners that drive the popup and react to the image load.
 */
package flipboard.gui.ImagePopup;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import flipboard.gui.FLImageView;

class ImagePopupActivity$1 implements ViewTreeObserver.OnPreDrawListener {
    final ImagePopupActivity activity;

    ImagePopupActivity$1(ImagePopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first means the popup is built once; without it every later frame would
        // add another container.
        this.activity.contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
        final FLImageView imageView = new FLImageView(this.activity);
        imageView.setImage(this.activity.imageUrl);
        imageView.setBackgroundColor(this.activity.backgroundColor);
        ImagePopupActivity owner = this.activity;
        ViewGroup parent = this.activity.contentRoot;
        View content = imageView;
        Rect rect = this.activity.sourceRect;
        int color = this.activity.backgroundColor;
        owner.popupView = new ImagePopupActivity$PopupViewContainer(parent, content, rect, color);
        this.activity.contentRoot.addView(this.activity.popupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.activity.popupView.stateListener = new ImagePopupActivity$2(this.activity);
        // The popup is opened only after the bitmap has loaded; a failed load dismisses the popup
        // instead.
        imageView.setListener(new ImagePopupActivity$3(this.activity));
        // Returning true lets this frame draw as normal.
        return true;
    }
}
