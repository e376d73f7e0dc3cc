/*
 * Starts free-form speech recognition with the search hint as prompt; SectionSearchFragment
 * receives the result and puts the first match in its search view.
 */
package flipboard.gui.discovery;

import android.content.Intent;
import android.view.View;

import flipboard.app.R;

class SearchIconClickListener implements View.OnClickListener {
    final SectionSearchFragment fragment;

    SearchIconClickListener(SectionSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View paramView) {
        // starts speech recognition; the result arrives in onActivityResult with request code 26
        Intent localIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        // Free-form model, the standard Android setting for open-ended speech input.
        localIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        localIntent.putExtra("android.speech.extra.PROMPT", fragment.getString(R.string.google_search_search_hint));
        // Started from the fragment, so the result goes to the fragment's onActivityResult.
        fragment.startActivityForResult(localIntent, 26);
    }
}
