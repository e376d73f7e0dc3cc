/*
 * Link span for the terms text that opens its URL in DetailActivityStayOnRotation with request
 * code 101. It first marks sign-in as started, so onPause reports the exit as a success.
 */
package flipboard.activities;

import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;

final class DetailUrlSpan extends URLSpan {
    DetailUrlSpan(String url) {
        super(url);
    }

    @Override
    public final void onClick(View widget) {
        FirstRunActivity.signInStarted = true;
        ((FlipboardActivity) widget.getContext()).startActivityForResult(new
                Intent(widget.getContext(), DetailActivityStayOnRotation.class)
                .putExtra("detail_open_url", getURL()), 101);
    }
}
