/*
 * Dialog fragment that lists a magazine's contributors. The caller must set section, and
 * optionally contributorChangedListener, before the dialog is created. onCreateDialog asks the
 * section for its contributors and posts the reply through the shared manager to showContributors.
 * showContributors adds one row per contributor. The remove buttons are shown only when the
 * current user has this magazine among their own. A remove click sends a removal request, and only
 * after it succeeds is the row dropped and the listener told.
 */
package flipboard.gui.section;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.model.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.Flap$RemoveContributorRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.List;
import java.util.Map;

/**
 * The contributors of a magazine, each by name; the magazine's owner can remove each one on the
 * server, and the listener hears of every removal.
 */
public class ContributorsDialog extends FLDialogFragment {
    public Section section;
    public ContributorsDialog$ContributorChangedListener contributorChangedListener;
    /**
     * The container the rows go into; it is found in onCreateDialog, so showContributors depends
     * on that having run.
     */
    private ViewGroup list;

    @Override
    public Dialog onCreateDialog() {
        Dialog dialog = super.onCreateDialog();
        dialog.setTitle(R.string.contributors);
        dialog.setContentView(R.layout.contributors_dialog);
        list = (ViewGroup) dialog.findViewById(R.id.contributors_list);
        section.loadContributors(new Flap$JSONResultObserver() {
            @Override
            public void notifySuccess(final FLObject result) {
                // The reply goes through the manager's post before any view is touched. Building
                // rows from the callback's own thread would touch the view tree off the thread
                // that owns it.
                FlipboardManager.instance.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result's "items" list holds one map per contributor.
                        showContributors(result.getList("items"));
                    }
                });
            }

            @Override
            public void notifyFailure(String message) {
            }
        });
        return dialog;
    }

    void showContributors(List<Map> contributors) {
        final FlipboardManager manager = FlipboardManager.instance;
        final String target = section.tocSection.magazineTarget;
        // The current user counts as owner when their own magazines include one with this target.
        boolean owner = manager.user.getMagazine(target) != null;
        for (final Map contributor : contributors) {
            // The row is inflated with no parent, and list.addView attaches it once it is filled
            // in.
            final View row = View.inflate(list.getContext(), R.layout.contributor_row, null);
            ((TextView) row.findViewById(R.id.contributor_name)).setText(String.valueOf(contributor.get("title")));
            View remove = row.findViewById(R.id.contributor_remove);
            remove.setVisibility(owner ? View.VISIBLE : View.GONE);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The contributor's "userID" entry, turned into a string, names the one to
                    // remove from the magazine with this target.
                    new Flap$RemoveContributorRequest(manager.getFlap(), manager.user).removeContributor(target, String.valueOf(contributor.get("userID")), new Flap$JSONResultObserver() {
                        @Override
                        public void notifySuccess(FLObject result) {
                            manager.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The row and its removal state live only in this closure. A
                                    // failed request leaves the row in place and the listener is
                                    // not called.
                                    list.removeView(row);
                                    if (contributorChangedListener != null) {
                                        contributorChangedListener.onContributorsChanged(section);
                                    }
                                }
                            });
                        }

                        @Override
                        public void notifyFailure(String message) {
                        }
                    });
                }
            });
            list.addView(row);
        }
    }
}
