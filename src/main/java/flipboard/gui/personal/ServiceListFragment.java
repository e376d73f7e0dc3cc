/*
 * Shows the section list of one configured service and lets the user open feeds, move into folders
 * or sign out of that service. newInstance stores the service id, page key and title as arguments.
 * onCreateView binds the views, reads those arguments, and asks Flap for the list, with a
 * ServiceListFragment$1 callback that fills the drawer view. onItemClick and onSignOutClicked both
 * rely on serviceId, which only onCreateView sets. The sign-out dialog picks one of three
 * confirmation handlers depending on the service.
 */
package flipboard.gui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.activities.SectionTabletActivity;
import flipboard.app.R;
import flipboard.gui.ContentDrawerView;
import flipboard.gui.EditableListView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.model.ConfigService;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.SectionListItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.ActivityUtil;
import flipboard.util.Format;

public class ServiceListFragment extends FlipboardFragment implements AdapterView.OnItemClickListener {
    /**
     * These three views are set by the injector's inject and nulled by its reset. They are
     * package-private so the injector can assign them.
     */
    FLActionBar actionBar;
    EditableListView serviceList;
    Button signOutButton;
    /**
     * Read from the "service_id" argument in onCreateView. The dialog handlers also read it when
     * they log out.
     */
    String serviceId;
    /**
     * Shared extras that tell the opened section activity it came from the "toc" source. They are
     * built once in the static initializer and reused on every click.
     */
    private static final Bundle sourceBundle;
    /**
     * True only for the "googlereader" service while the config flag marks it disabled. It
     * switches both the button label and the dialog to the removal wording.
     */
    private boolean googleReaderDisabled;

    static {
        sourceBundle = new Bundle();
        sourceBundle.putString("source", "toc");
    }

    /**
     * The category is stored under "pageKey" and passed unchanged to getSectionList. A null title
     * makes onCreateView fall back to the service name.
     */
    public static ServiceListFragment newInstance(String serviceId, String category, String title) {
        Bundle args = new Bundle();
        args.putString("service_id", serviceId);
        args.putString("pageKey", category);
        args.putString("title", title);
        ServiceListFragment fragment = new ServiceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContentDrawerView root = (ContentDrawerView) View.inflate(getActivity(), R.layout.drawer_list, null);
        // Injection must come first, because the next lines use the bound button and action bar.
        ButterKnife.inject(this, root);
        signOutButton.setVisibility(View.VISIBLE);
        actionBar.setupButtons(true, false);

        Bundle args = this.getArguments();
        serviceId = args.getString("service_id");
        ConfigService service = FlipboardManager.instance.getConfigService(serviceId);

        serviceList.setOnItemClickListener(this);

        String title = args.getString("title");
        if (title == null) {
            title = service.getName();
        }
        ((FLTextIntf) actionBar.findViewById(R.id.title)).setText(title);
        googleReaderDisabled = serviceId.equals("googlereader") && FlipboardManager.instance.getConfig().GoogleReaderDisabled;
        if (googleReaderDisabled) {
            signOutButton.setText(getActivity().getString(R.string.remove_google_reader_title));
        } else {
            signOutButton.setText(getActivity().getString(R.string.sign_out_button_title));
        }

        String pageKey = args.getString("pageKey");
        User user = FlipboardManager.instance.user;
        // The callback keeps the root view, so items or the empty state can be shown in it after
        // the request finishes. The view is returned before that happens.
        FlipboardManager.instance.getFlap().getSectionList(user, service, pageKey, new ServiceListFragment$1(this, root, service));
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item's type decides the action. "feed" opens the section, "folder" with a page key
        // opens a nested service list for the item's service, and any other type does nothing.
        ContentDrawerListItem item = (ContentDrawerListItem) serviceList.getItemAtPosition(i);
        SectionListItem sectionItem = (SectionListItem) item;
        if (sectionItem.type.equals("feed")) {
            // A feed the user does not already have is built from the list item and added as a
            // pending section before its id is given to the activity.
            Section section = FlipboardManager.instance.user.findSection(sectionItem.remoteid.toString());
            if (section == null) {
                section = Section.fromListItem(item);
                FlipboardManager.instance.user.addPendingSection(section);
            }
            Intent intent = new Intent(getActivity(), SectionTabletActivity.class);
            intent.putExtra("extra_content_discovery_from_source", sourceBundle);
            intent.putExtra("sid", section.getId());
            startActivity(intent);
        } else if (sectionItem.type.equals("folder") && sectionItem.pageKey != null) {
            ConfigService service = FlipboardManager.instance.getConfigService(sectionItem.service);
            ActivityUtil.openServiceList(getActivity(), service, sectionItem.pageKey, sectionItem.getTitle());
        }
    }

    public void onSignOutClicked() {
        // Nothing happens when no user is signed in. Otherwise a confirmation dialog is built, and
        // its listener decides what gets logged out.
        if (FlipboardManager.instance.isSignedIn()) {
            String serviceName = FlipboardManager.instance.getConfigService(serviceId).getName();
            FlipboardActivity activity = (FlipboardActivity) getActivity();
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.setTitle(R.string.sign_out_dialog_title);

            // There are three variants. Disabled "googlereader" gets the removal wording and $2.
            // "flipboard" gets full sign-out with a cancel button and $3. Any other service gets a
            // sign-out with an extra message and $4.
            if (googleReaderDisabled) {
                fragment.message = activity.getString(R.string.remove_google_reader_message);
                fragment.secondaryMessage = activity.getString(R.string.remove_google_reader_confirmation);
                fragment.setPositiveButton(R.string.remove_google_reader_title);
                fragment.listener = new ServiceListFragment$2(this);
            } else {
                fragment.message = Format.format(activity.getString(R.string.sign_out_dialog_message), serviceName);
                fragment.setPositiveButton(R.string.sign_out_button_title);
                if (serviceId != null && serviceId.equals("flipboard")) {
                    fragment.setNeutralText(R.string.cancel);
                    fragment.listener = new ServiceListFragment$3(this, activity);
                } else {
                    fragment.secondaryMessage = Format.format(activity.getString(R.string.sign_out_dialog_extra_message), serviceName);
                    fragment.listener = new ServiceListFragment$4(this);
                }
            }
            // The dialog is added to the activity's fragment manager under the "sign_out" tag.
            fragment.show(activity.getSupportFragmentManager(), "sign_out");
        }
    }
}
