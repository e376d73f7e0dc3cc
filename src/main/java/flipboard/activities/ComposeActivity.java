/*
 * Resolves the post target once in onCreate and fills the editor from the intent. On send, it
 * posts the trimmed text through ShareHelper along with the reference link and the target section.
 * The outcome arrives through an observer and is moved to the UI thread before any view is
 * touched. The send button stays disabled while a post is in flight.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.model.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.Section;
import flipboard.util.ShareHelper;

import java.util.Collections;

/**
 * Writes a post: the text starts with what the caller shared (Intent.EXTRA_TEXT) or the title and
 * link of the item referred to ("flipboard.extra.reference.*"), and goes to the selected
 * account's service ("flipboard.extra.selectedAccount"), else to the magazine of the section
 * "extra_section_id", else to the user's own profile. Sending ends the screen with RESULT_OK.
 */
public class ComposeActivity extends FlipboardActivity {
    private EditText textView;
    private String link;
    private String title;
    private Section targetSection;
    private String target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.compose_activity);
        Intent intent = getIntent();
        link = intent.getStringExtra("flipboard.extra.reference.link");
        title = intent.getStringExtra("flipboard.extra.reference.title");
        String sectionId = intent.getStringExtra("extra_section_id");
        // An id that matches none of the user's sections leaves targetSection null, as if none was
        // given.
        targetSection = sectionId != null ? flipboardManager.user.findSection(sectionId) : null;
        target = intent.getStringExtra("flipboard.extra.selectedAccount");
        // Order of preference: an explicit account, then the section's magazine target, then
        // "flipboard", so target is never null after these steps.
        if (target == null && targetSection != null) {
            target = targetSection.tocSection.magazineTarget;
        }
        if (target == null) {
            target = "flipboard";
        }
        ((TextView) findViewById(R.id.compose_target)).setText(targetSection != null && target.equals(targetSection.tocSection.magazineTarget) ? targetSection.getDisplayTitle() : target);

        textView = (EditText) findViewById(R.id.compose_text);
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (text == null && (title != null || link != null)) {
            // The title and link are joined by a space only when both exist: title T and link L
            // give "T L", and either one alone gives just itself.
            text = (title != null ? title : "") + (title != null && link != null ? " " : "") + (link != null ? link : "");
        }
        if (text != null) {
            textView.setText(text);
        }
        findViewById(R.id.compose_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /** Sends the text; the screen stays open, with the text, when sending fails. */
    void send() {
        String comment = textView.getText().toString().trim();
        // Blank or whitespace-only text sends nothing and shows no message.
        if (comment.length() == 0) {
            return;
        }
        // The button is disabled before the request so a second tap cannot post twice; only a
        // failure turns it back on.
        findViewById(R.id.compose_send).setEnabled(false);
        ShareHelper.composeToMagazine(new Flap$JSONResultObserver() {
            @Override
            public void notifySuccess(FLObject result) {
                // The observer is not assumed to run on the UI thread, so the toast, result and
                // finish go through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FLToast.showInfo(ComposeActivity.this, getString(R.string.compose_post_msg));
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void notifyFailure(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.compose_send).setEnabled(true);
                        FLToast.showWarning(ComposeActivity.this, getString(R.string.compose_error_other));
                    }
                });
            }
        }, Collections.singletonList(target), comment, null, null, link, targetSection);
    }
}
