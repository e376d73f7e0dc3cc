/*
 * An AsyncTask. onPreExecute shows a progress dialog on the main thread, and doInBackground calls
 * syncSection for each section and counts the successes. onPostExecute dismisses the dialog and
 * reports the count. syncSection blocks the background thread on a latch released by the section's
 * END_UPDATE message, so sections are updated strictly one at a time.
 */
package flipboard.service;

import android.os.AsyncTask;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.io.NetworkManager;
import flipboard.util.Format;
import flipboard.util.Log;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Brings the given sections up to date one after the other, in the background, so they can be
 * read offline; a progress dialog shows meanwhile and a toast says how many were synced. Run it
 * with {@link #start} or {@link #execute()}.
 */
public class SyncJob extends AsyncTask<Void, Integer, Integer> {
    static final Log log = Log.getLog("sync");
    /** How long one section may take to update before the job moves on. */
    static final long SECTION_TIMEOUT_SECONDS = 60;
    static final String dialogTag = "sync_job";

    final FlipboardActivity activity;
    final List<Section> sections;

    public SyncJob(FlipboardActivity activity, List<Section> sections) {
        this.activity = activity;
        // A copy, since the user's list may change while the job runs.
        this.sections = new ArrayList<Section>(sections);
    }

    /** Starts the job; the same as {@link #execute()}. */
    public final void start() {
        execute();
    }

    @Override
    protected void onPreExecute() {
        DialogHandler.showProgressDialog(activity, activity.getString(R.string.sync_in_progress), dialogTag);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        int synced = 0;
        // Stops early when the network becomes unusable or the task is cancelled. Sections not
        // reached count as not synced: if the network drops after the third of five, at most 3 are
        // counted.
        for (int i = 0; i < sections.size() && NetworkManager.instance.isUsable() && !isCancelled(); i++) {
            if (syncSection(sections.get(i))) {
                synced++;
            }
        }
        return synced;
    }

    /** Updates one section and waits for the update to end; true when it ended without error. */
    final boolean syncSection(Section section) {
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous observer set a flag that this method reads. An
        // EXCEPTION only counts if it arrives before END_UPDATE.
        final boolean[] failed = new boolean[1];
        Observer<Section, Section$Message, Object> observer = new Observer<Section, Section$Message, Object>() {
            @Override
            public void update(Section s, Section$Message message, Object arg) {
                if (message == Section$Message.EXCEPTION) {
                    failed[0] = true;
                } else if (message == Section$Message.END_UPDATE) {
                    done.countDown();
                }
            }
        };
        // Registered before fetchNew, so an update that ends quickly can't send END_UPDATE unseen.
        section.addObserver(observer);
        try {
            // When fetchNew returns false, the section is counted as not synced and there is no
            // wait.
            if (!section.fetchNew(true)) {
                return false;
            }
            // A timeout (await returns false) or an EXCEPTION message both count as not synced.
            return done.await(SECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS) && !failed[0];
        } catch (InterruptedException e) {
            // Restores the interrupt status that the interrupted await cleared.
            Thread.currentThread().interrupt();
            return false;
        } finally {
            // Removed in every case, so a section that finishes after a timeout no longer touches
            // this latch.
            section.removeObserver(observer);
        }
    }

    @Override
    protected void onPostExecute(Integer synced) {
        DialogHandler.dismissDialog(activity, dialogTag);
        log.info("synced %s of %s sections", synced, sections.size());
        // The dialog is always dismissed, but the toast is skipped when the activity is going
        // away. For example, 4 synced of 6 passes 4 and 6 to the format.
        if (!activity.isFinishing()) {
            FLToast.showInfo(activity, Format.format(activity.getString(R.string.sync_done_format), synced, sections.size()));
        }
    }
}
