/*
 * Runs a form that creates a magazine from a typed title and a private checkbox. onCreateView must
 * run before create, since create reads the views it finds there. A tap on the create button sends
 * the trimmed title with a "private" or "public" value and keeps the button disabled while the
 * request runs. On success the returned "magazine" object is parsed, tracked, added to the user
 * and then passed to actionListener in a runnable posted through the manager. Any failure
 * re-enables the button and shows a warning.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FLObject;
import flipboard.model.Magazine;
import flipboard.service.Flap$CreateMagazineRequest;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

/**
 * Form that creates a magazine: a title, and whether it is private. The new magazine is added to
 * the user and handed to the action listener.
 */
public class CreateMagazineFragment extends FlipboardFragment {

    /** Hears of the magazine once it exists. */
    public interface CreateMagazineFragmentActionListener {
        void onMagazineCreated(Magazine magazine);
    }

    /**
     * Set by the host. It is read only when the posted success runnable runs, so a listener
     * cleared before then hears nothing.
     */
    public CreateMagazineFragmentActionListener actionListener;
    private EditText titleView;
    private CheckBox privateView;
    private View createButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_magazine_fragment, container, false);
        titleView = (EditText) view.findViewById(R.id.create_magazine_title);
        privateView = (CheckBox) view.findViewById(R.id.create_magazine_private);
        createButton = view.findViewById(R.id.create_magazine_create);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create();
            }
        });
        return view;
    }

    /** Sends the form; an empty title sends nothing. */
    void create() {
        // The title is trimmed first, so a title of only spaces counts as empty: "  " becomes ""
        // and no request is sent.
        String title = titleView.getText().toString().trim();
        if (title.length() == 0) {
            return;
        }
        // Disabled before sending so that a second tap cannot send a second request. Only the
        // failure path turns it back on.
        createButton.setEnabled(false);
        final FlipboardManager manager = FlipboardManager.instance;
        new Flap$CreateMagazineRequest(manager, manager.user).submit(title, privateView.isChecked() ? "private" : "public", null, new Flap$JSONResultObserver() {
            @Override
            public void notifySuccess(FLObject result) {
                // A missing "magazine" object, or one that does not parse into a Magazine, goes to
                // notifyFailure. That re-enables the button and shows the warning.
                FLObject object = result.getObject("magazine");
                final Magazine magazine = object != null ? JsonSerializationWrapper.fromString(object.toString(), Magazine.class) : null;
                if (magazine == null) {
                    notifyFailure("no magazine in the answer");
                    return;
                }
                AndroidUtil.trackMagazineCreated(magazine, "create_magazine");
                manager.user.addMagazine(magazine);
                // The listener call is posted through the manager instead of being made directly
                // inside the result callback.
                manager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (actionListener != null) {
                            actionListener.onMagazineCreated(magazine);
                        }
                    }
                });
            }

            @Override
            public void notifyFailure(String message) {
                manager.post(new Runnable() {
                    @Override
                    public void run() {
                        // The server's message is never shown. The warning always uses the fixed
                        // create_magazine_failed text, and only while the fragment is still
                        // attached to an activity.
                        createButton.setEnabled(true);
                        if (getActivity() != null) {
                            FLToast.showWarning((FlipboardActivity) getActivity(), getString(R.string.create_magazine_failed));
                        }
                    }
                });
            }
        });
    }
}
