/*
 * Dialog fragment that offers to share a magazine to the user's social accounts. onCreate reads
 * the magazine, item count and reference link from the bundle passed to the constructor, and logs
 * that the prompt was shown. onViewCreated fills the card and builds one toggle icon per share
 * account. The accounts list is shared state: it is seeded here from the saved selection, changed
 * by SharePromoteFragment$3 as icons are toggled, and read by SharePromoteFragment$1 when the
 * share button is pressed. The share result comes back through SharePromoteFragment$4, which can
 * call finishHost.
 */
package flipboard.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.IconBar;
import flipboard.gui.IconBar$ToggleImageButton;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.io.UsageEvent;
import flipboard.model.ConfigService;
import flipboard.model.Magazine;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.util.Format;
import flipboard.util.Log;
import flipboard.util.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class SharePromoteFragment extends FLDialogFragment {
    public static final Log log = ShareActivity.log;

    int itemCount;
    /**
     * Accounts currently selected for sharing; the list is cleared and rebuilt each time
     * onViewCreated runs.
     */
    List<Account> accounts = new ArrayList<>(10);
    Magazine magazine;
    String referenceLink;

    /**
     * The bundle given to the constructor, read in onCreate; the fragment's own arguments are not
     * consulted.
     */
    private final Bundle args;

    public SharePromoteFragment(Bundle args) {
        this.args = args;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_SectionList);

        Bundle args = this.args;
        String magazineTarget = args.getString("flipboard.extra.magazine.target");
        // The magazine is looked up only for a non-empty target id and a non-null user; otherwise
        // it stays null.
        if (magazineTarget != null && magazineTarget.length() > 0) {
            User user = FlipboardManager.instance.user;
            if (user != null) {
                this.magazine = user.getMagazine(magazineTarget);
            }
        }
        this.itemCount = args.getInt("flipboard.extra.magazine.num.items");
        this.referenceLink = args.getString("flipboard.extra.reference.link");
        // Logs the prompt once per onCreate, with the magazine's remote id and the item count.
        UsageEvent event = new UsageEvent("promote_mag_prompt");
        event.put("sectionIdentifier", magazine.remoteid);
        event.put("count", Integer.valueOf(this.itemCount));
        event.send();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_promote_fragment, container);
        ViewStub stubView = (ViewStub) view.findViewById(R.id.preview_view);
        // Sets the stub's layout before inflating it, so the stub is replaced by the share-promote
        // preview layout.
        stubView.setLayoutResource(R.layout.share_promote_fragment_preview);
        stubView.inflate();
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Resources resources = getResources();
        // Fixed dialog width; the height wraps the content.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.findViewById(R.id.card_root).getLayoutParams();
        // Single-column layouts use their own dialog width dimension.
        lp.width = resources.getDimensionPixelSize(FlipboardApplication.instance.singleColumn ? R.dimen.single_column_dialog_width : R.dimen.fl_dialog_width);
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        FLActionBar actionBar = (FLActionBar) view.findViewById(R.id.the_action_bar);
        actionBar.setHomeButtonStyle(FLActionBar$HomeButtonStyle.REGULAR);
        actionBar.setup((FlipboardActivity) getActivity(), this);

        FLLabelTextView headerTextView = (FLLabelTextView) view.findViewById(R.id.subhead_view);
        headerTextView.setText(resources.getText(R.string.share_item_to_social_network));

        FLImageView magazineImageView = (FLImageView) view.findViewById(R.id.service_image_view);
        magazineImageView.setImage(magazine.image);

        FLStaticTextView magazineTitle = (FLStaticTextView) view.findViewById(R.id.service_title);
        magazineTitle.setText(magazine.title);

        FLTextView subtitleTextView = (FLTextView) view.findViewById(R.id.sub_view);
        // The share_also_to string takes the item count as its argument.
        subtitleTextView.setText(Format.format(resources.getString(R.string.share_also_to), Integer.valueOf(itemCount)));

        FLButton button = (FLButton) view.findViewById(R.id.share_button);
        button.setOnClickListener(new SharePromoteFragment$1(this));

        IconBar shareIconBar = (IconBar) view.findViewById(R.id.icon_bar);
        // Cleared first so a repeated view creation does not add the same accounts twice.
        accounts.clear();
        FlipboardManager flap = FlipboardManager.instance;
        List<Account> list = new ArrayList<>(flap.getShareAccounts());
        // With no share accounts the bar is hidden, no observer is set, and the button keeps the
        // enabled state the layout gives it.
        if (list.size() <= 0) {
            shareIconBar.setVisibility(View.GONE);
        } else {
            shareIconBar.setVisibility(View.VISIBLE);
            User user = flap.user;
            List<String> selectedShareServices = user.userState != null ? user.userState.getSelectedShareServices() : null;
            for (Account account : list) {
                ConfigService service = flap.getConfigService(account.getService());
                // An account is preselected when its service id is in the list saved by
                // SharePromoteFragment$3.
                boolean selected = selectedShareServices != null && selectedShareServices.contains(service.id);
                if (selected) {
                    accounts.add(account);
                }

                String serviceId = service.id;
                String imageUrl = service.icon64URL;
                String grayImageUrl = service.icon64GrayURL;
                IconBar$ToggleImageButton toggleImageButton = new IconBar$ToggleImageButton(shareIconBar, shareIconBar.getContext(), serviceId, selected, imageUrl, grayImageUrl, (byte) 0);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(shareIconBar.iconWidth, shareIconBar.iconHeight);
                // Spacing goes only before the second and later icons: on the left for orientation
                // 0 (LinearLayout.HORIZONTAL), on top otherwise. With three horizontal icons the
                // left margins are 0, iconSpacing and iconSpacing.
                if (shareIconBar.getChildCount() > 0) {
                    if (shareIconBar.getOrientation() == 0) {
                        lp2.setMargins(shareIconBar.iconSpacing, 0, 0, 0);
                    } else {
                        lp2.setMargins(0, shareIconBar.iconSpacing, 0, 0);
                    }
                }

                toggleImageButton.setLayoutParams(lp2);
                if (selected) {
                    // The bar's selected count is raised directly for preselected icons, so
                    // getNumSelectedIcons below includes them.
                    shareIconBar.numSelectedIcons++;
                }

                shareIconBar.addView(toggleImageButton, lp2);

                // Recomputed after each icon, so after the loop the button is enabled exactly when
                // at least one icon is preselected.
                button.setEnabled(shareIconBar.getNumSelectedIcons() > 0);

                // SharePromoteFragment$2 loads the icons off the main thread when either one is
                // missing.
                if (account.icon == null || account.grayIcon == null) {
                    flap.runInBackground("SharePromoteFragment:initServicesBar", new SharePromoteFragment$2(this, service, account, flap));
                }

                ShareHelper.linkShareTarget(service, account);
            }
            // Attached after all icons are added; the preselected accounts were already put into
            // accounts directly above.
            shareIconBar.setObserver(new SharePromoteFragment$3(this, button));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Destroying the dialog also ends its host activity.
        finishHost();
    }

    /**
     * Finishes the hosting activity only if the fragment is still attached. Both the share
     * callbacks and onDestroy call it.
     */
    final void finishHost() {
        FragmentActivity host = getActivity();
        if (host != null) {
            host.finish();
        }
    }
}
