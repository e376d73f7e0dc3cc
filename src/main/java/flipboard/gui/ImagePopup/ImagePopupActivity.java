/*
 * Shows one image full screen, rising from its earlier on-screen position, given by the intent's
 * URL, source rectangle and background colour. onCreate reads these and leaves building the popup
 * to the first pre-draw; dismiss and the back key both start the close animation, and the activity
 * finishes only when that close completes.
 */
package flipboard.gui.ImagePopup;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;

public class ImagePopupActivity extends FlipboardActivity {
  /**
   * Overlay group faded in and out with the popup's state; it starts fully transparent.
   */
  public ViewGroup chrome;

  String imageUrl;
  Rect sourceRect;
  int backgroundColor;

  ImagePopupActivity$PopupViewContainer popupView;
  ViewGroup contentRoot;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (isFinishing()) {
      return;
    }
    // A restored instance is finished at once instead of rebuilt.
    if (savedInstanceState != null) {
      finish();
    } else {
      setContentView(R.layout.image_popup_activity);
      ButterKnife.inject(this);
      defaultBehaviorEnabled = false;

      imageUrl = getIntent().getStringExtra("extra_image_url");
      sourceRect = getIntent().getParcelableExtra("extra_image_rect");
      // The default colour is opaque white.
      backgroundColor = getIntent().getIntExtra("extra_background_color", 0xffffffff);

      if (imageUrl == null) {
        finish();
      }
      if (sourceRect == null) {
        finish();
      }
      contentRoot = (ViewGroup) findViewById(R.id.image_popup_content);
      // the popup is built once the root has been laid out and its size is known
      contentRoot.getViewTreeObserver().addOnPreDrawListener(new ImagePopupActivity$1(this));
      chrome.setAlpha(0);
    }
  }

  /**
   * Does nothing before the popup has been built.
   */
  public final void dismiss() {
    if (popupView != null) {
      popupView.close();
    }
  }

  @Override public void onBackPressed() {
    // Back is ignored until the popup is open and while it is animating.
    if (popupView != null && popupView.opened) {
      if (popupView == null || !popupView.animating) {
        dismiss();
      }
    }
  }
}
