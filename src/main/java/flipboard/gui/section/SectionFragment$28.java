/*
 * Receives the JSON result of a request and hands the outcome to the UI thread. notifySuccess
 * extracts a URL from the "result" string, reads the "meta" object and posts SectionFragment$28$1;
 * notifyFailure posts SectionFragment$28$2. Both runnables read progressDialog and shareDirectly
 * from this observer.
 */
package flipboard.gui.section;

import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.model.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;

public class SectionFragment$28 implements Flap$JSONResultObserver {
    final FLProgressDialogFragment progressDialog;
    final boolean shareDirectly;
    final SectionFragment fragment;

    public SectionFragment$28(SectionFragment fragment, FLProgressDialogFragment fLProgressDialogFragment, boolean shareDirectly) {
        this.fragment = fragment;
        this.progressDialog = fLProgressDialogFragment;
        this.shareDirectly = shareDirectly;
    }

    @Override
    public void notifySuccess(FLObject result) {
        // Parsing happens before posting, so the runnable receives ready values.
        String url = FlipboardManager.extractUrl(result.getString("result"));
        FLObject meta = result.getObject("meta");
        this.fragment.flipboardManager.runOnUiThread(new SectionFragment$28$1(this, meta, url));
    }

    @Override
    public void notifyFailure(String errorMessage) {
        this.fragment.flipboardManager.runOnUiThread(new SectionFragment$28$2(this));
    }
}
