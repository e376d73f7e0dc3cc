/*
 * Binds the activity's views once its layout is set: inject stores the required chrome group and
 * wires the download button to save the shown image, and reset clears the chrome reference.
 */
package flipboard.gui.ImagePopup;

import android.view.ViewGroup;

import butterknife.ButterKnife;

import flipboard.app.R;

public class ImagePopupActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, ImagePopupActivity target, Object source) {
        target.chrome = ((ViewGroup) finder.findRequiredView(source, R.id.chrome, "field 'chrome'"));
        finder.findRequiredView(source, R.id.download_image, "method 'downloadImage'")
                .setOnClickListener(new ImagePopupActivity$$ViewInjector$1(target));
    }

    public static void reset(ImagePopupActivity target) {
        target.chrome = null;
    }
}
