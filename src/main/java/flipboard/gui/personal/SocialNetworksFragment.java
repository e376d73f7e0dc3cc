/*
 * Lists the services a user can connect, split into those already connected and those not yet
 * connected, and opens login, settings or content for a tapped one. onCreateView sets an empty
 * adapter, watches services.json and observes the user. onFileLoaded parses that file, filters it,
 * builds the grouped item list and posts it for display. Account added or removed messages post a
 * refresh. onDestroyView removes both observers, so these two registrations must stay paired with
 * it.
 */
package flipboard.gui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.ServiceSettingsActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.ContentDrawerListItemAdapter;
import flipboard.gui.FLToast;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigService;
import flipboard.model.ConfigServices;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.ContentDrawerListItemHeader;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.RemoteWatchedFile;
import flipboard.service.RemoteWatchedFile$Observer;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.ActivityUtil;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;

public class SocialNetworksFragment extends FlipboardFragment implements AdapterView.OnItemClickListener, RemoteWatchedFile$Observer, Observer {
    /**
     * The filtered services from the last loaded file. It stays null until onFileLoaded runs.
     */
    List<ConfigService> services;
    ContentDrawerListItemAdapter<ContentDrawerListItem> adapter;
    /**
     * The handle returned by watchFile, kept so that onDestroyView can remove this observer from
     * the same file.
     */
    private RemoteWatchedFile watchedFile;

    @Override
    public final void update(Object o, Object arg, Object soFar) {
        // Only account added or removed messages are acted on, because they move a service between
        // the connected and unconnected groups. Other messages are ignored.
        User$Message message = (User$Message) arg;
        if (message == User$Message.ACCOUNT_ADDED || message == User$Message.ACCOUNT_REMOVED) {
            FlipboardManager.instance.post(new SocialNetworksFragment$2(this));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        ListView networksList = (ListView) View.inflate(activity, R.layout.fragment_social_networks, null);
        // Both the divider drawable and its height are cleared, so rows sit with no built-in
        // separator.
        networksList.setDivider(null);
        networksList.setDividerHeight(0);
        adapter = new ContentDrawerListItemAdapter<ContentDrawerListItem>(activity);
        networksList.setAdapter(adapter);
        // Registers this fragment as an observer of services.json. The file's bytes arrive later
        // in onFileLoaded.
        watchedFile = FlipboardManager.instance.watchFile("services.json", this);
        FlipboardManager.instance.user.attachObserver(this);
        networksList.setOnItemClickListener(this);
        return networksList;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        watchedFile.removeObserver(this);
        FlipboardManager.instance.user.detachObserver(this);
    }

    @Override
    public final void onFileLoaded(String id, byte[] bytes, boolean isAsset) {
        ConfigServices csl = JsonSerializationWrapper.fromBytes(bytes, ConfigServices.class);
        services = FlipboardManager.filterServices(csl.services);
        List<ContentDrawerListItem> items = buildItemList(services);
        // The list is built here, but it is handed to the adapter in a posted task.
        FlipboardManager.instance.post(new SocialNetworksFragment$1(this, items));
    }

    @Override
    public final void onFileFailed(String message) {
    }

    @Override
    public final void onFileUnchanged(String id) {
    }

    /**
     * Works in two passes. The first collects every service with showSignIn, except "flipboard",
     * as not yet connected. The second walks all services. A service with an account, again except
     * "flipboard", becomes a copy showing the profile, is placed under a "connected" header added
     * once before the first such service, and is removed from the unconnected list. "googlereader"
     * without an account is dropped entirely. Example: A is connected and B is unconnected with
     * showSignIn; the result is connected header, A, connect header, B.
     */
    static List<ContentDrawerListItem> buildItemList(List<ConfigService> services) {
        List<ContentDrawerListItem> accounts = new ArrayList<ContentDrawerListItem>(services.size());
        for (ConfigService service : services) {
            if (service.showSignIn && !service.id.equals("flipboard")) {
                accounts.add(service);
            }
        }
        List<ContentDrawerListItem> items = new ArrayList<ContentDrawerListItem>(services.size());
        User user = FlipboardManager.instance.user;
        boolean isConnected = false;
        for (ConfigService service : services) {
            Account account = user.getAccount(service.id);
            if (account == null && service.id.equals("googlereader")) {
                accounts.remove(service);
            } else if (account != null && !service.id.equals("flipboard")) {
                // The row shows the account's profile image, clipped round, and the screen name
                // instead of the service's own icon and description.
                ConfigService newService = service.copy();
                newService.icon = String.valueOf(account.profile.getProfileImage());
                newService.clipRound = true;
                newService.description = String.valueOf(account.profile.screenname);
                if (!isConnected) {
                    String myServices = FlipboardApplication.instance.getString(R.string.connected_services);
                    items.add(new ContentDrawerListItemHeader(String.valueOf(myServices), null));
                    isConnected = true;
                }
                items.add(newService);
                accounts.remove(service);
            }
        }

        // The "connect a service" header appears only when some sign-in service is still
        // unconnected.
        if (accounts.size() > 0) {
            String notConnected = FlipboardApplication.instance.getString(R.string.connect_a_service);
            items.add(new ContentDrawerListItemHeader(notConnected, null));
            items.addAll(accounts);
        }

        return items;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ConfigService item = (ConfigService) adapter.itemAt(i);
        Bundle args = this.getArguments();
        Account account = FlipboardManager.instance.user.getAccount(item.id);
        // With no account, a tap leads to login if the network is usable, or to a warning toast if
        // not. With an account, settings open unless the arguments set
        // key_social_networks_is_settings to false; then the service's own lists open.
        if (account == null) {
            // If user not connected to the service, connect it.
            if (!NetworkManager.instance.isUsable()) {
                FLToast.showWarning((FlipboardActivity) getActivity(), getString(R.string.warning_message_no_network_connection));
            } else {
                Intent intent = new Intent(getActivity(), ServiceLoginActivity.class);
                intent.putExtra("service", item.id);
                intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialPane");
                startActivity(intent);
            }
        } else if (args == null || args.getBoolean("key_social_networks_is_settings", true)) {
            // if connected, open service settings screen.
            Intent intent = new Intent(getActivity(), ServiceSettingsActivity.class);
            intent.putExtra("account_name", item.getName());
            intent.putExtra("account_image", account.profile.getProfileImage());
            intent.putExtra("account_username", account.profile.screenname);
            intent.putExtra("account_id", item.id);
            startActivity(intent);
        } else {
            // open service content screen.
            String pageKey = item.getName().toLowerCase();
            // Example: a service named "Google+" lowercases to "google+", is mapped to
            // "googleplus", and gives "getMyLists?service=googleplus". A name like "Foo" gives
            // "getMyLists?service=foo".
            if (pageKey.equals("google+")) {
                pageKey = "googleplus";
            }
            pageKey = "getMyLists?service=" + pageKey;
            ActivityUtil.openServiceList(getActivity(), item, pageKey, null);
        }
    }
}
