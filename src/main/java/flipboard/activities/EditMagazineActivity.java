/*
 * Edits one of the user's magazines, found through the "sid" extra among the user's sections.
 * onCreate closes the screen at once when there is no such section or it has no magazine target.
 * Otherwise it fills in the title and description from the user's copy of the magazine, or the
 * section title when there is no copy. Save sends both trimmed texts to the manager; on success
 * the section and the copy take the new words on the UI thread, the result is RESULT_OK and the
 * screen closes. Delete goes through ShareHelper's confirmation, and finishOnDelete then closes
 * the screen.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.model.FLObject;
import flipboard.model.Magazine;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.Section;
import flipboard.util.ShareHelper;

/**
 * One of the user's magazines ("sid"): its title and description, and deleting it, after which
 * the screen closes.
 */
public class EditMagazineActivity extends FlipboardActivity {
    /**
     * Callers compare the request code in their onActivityResult against this value.
     */
    static final int REQUEST_EDIT_MAGAZINE = 142;

    /** Opens the screen for the magazine section; the caller hears back as request 142. */
    public static void launch(Section section, FlipboardActivity activity) {
        Intent intent = new Intent(activity, EditMagazineActivity.class);
        intent.putExtra("sid", section.getRemoteId());
        // The result comes back as RESULT_OK only after a successful save. A failed save leaves
        // the screen open.
        activity.startActivityForResult(intent, REQUEST_EDIT_MAGAZINE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the screen.
        if (isFinishing()) {
            return;
        }
        final Section section = flipboardManager.user.findSection(getIntent().getStringExtra("sid"));
        // A section without a magazineTarget is not a magazine, so there is nothing to edit.
        if (section == null || section.tocSection.magazineTarget == null) {
            finish();
            return;
        }
        setContentView(R.layout.edit_magazine_activity);
        finishOnDelete = true;
        // This may be null even when the target exists. Both the display and the save path handle
        // that case.
        final Magazine magazine = flipboardManager.user.getMagazine(section.tocSection.magazineTarget);
        final TextView title = (TextView) findViewById(R.id.edit_magazine_title);
        final TextView description = (TextView) findViewById(R.id.edit_magazine_description);
        title.setText(magazine != null ? magazine.title : section.getDisplayTitle());
        // Without the user's copy, the description starts empty.
        description.setText(magazine != null ? magazine.description : null);
        findViewById(R.id.edit_magazine_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts are read at tap time. An empty title is not rejected here and is sent
                // as it is.
                final String newTitle = title.getText().toString().trim();
                final String newDescription = description.getText().toString().trim();
                flipboardManager.editMagazine(section.tocSection.magazineTarget, newTitle, newDescription, new Flap$JSONResultObserver() {
                    @Override
                    public void notifySuccess(FLObject result) {
                        flipboardManager.postToUiThread(() -> {
                            // The section and the user's copy of the magazine take the new words.
                            section.tocSection.title = section.tocSection.sectionTitle = newTitle;
                            section.tocSection.description = newDescription;
                            if (magazine != null) {
                                magazine.title = newTitle;
                                magazine.description = newDescription;
                                flipboardManager.user.updateMagazine(magazine);
                            }
                            setResult(RESULT_OK);
                            finish();
                        });
                    }

                    @Override
                    public void notifyFailure(String message) {
                        // A null message shows as the text "null", because of String.valueOf.
                        flipboardManager.postToUiThread(() -> FLToast.showWarning(EditMagazineActivity.this, String.valueOf(message)));
                    }
                });
            }
        });
        findViewById(R.id.edit_magazine_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.confirmDeleteMagazine(EditMagazineActivity.this, section);
            }
        });
    }
}
