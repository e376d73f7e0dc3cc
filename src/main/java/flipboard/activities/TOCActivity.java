/*
 * Shows the table-of-contents screen that the user lands on. onCreate seeds default sections into
 * a nearly empty TOC, redirects to FirstRunActivity on first launch, and otherwise builds the
 * TOCView, the action bar menu and the network observer. onResume starts a "navigation" usage
 * event, watches user messages, unloads off-page sections in the background and refreshes stale
 * user data. onPause undoes these steps in reverse. Clicks, menu items and back presses mostly
 * close the TOC overlay first or open other screens.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.dialog.FLProgressDialog;
import flipboard.gui.toc.CoverPage;
import flipboard.gui.toc.TOCPage;
import flipboard.gui.toc.TOCView;
import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.io.UsageManager;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SyncJob;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.AndroidUtil;
import flipboard.util.Log;
import flipboard.util.Observer;
import flipboard.util.SocialHelper;
import flipboard.widget.FlipboardWidgetManager;

import java.io.IOException;

public class TOCActivity extends FlipboardActivity {

    /**
     * Assigned only on the non-first-launch path of onCreate and cleared in onDetachedFromWindow.
     * onResume, onSaveInstanceState and the click handlers dereference it.
     */
    TOCView tocView;

    /**
     * Observes user messages while the activity is resumed and the user is
     * not yet synced.
     */
    private Observer<User, User$Message, Object> userObserver;

	private UsageEvent usageEvent;
	
	/**
	 * whether or not this is the first resume after creation
	 */
	private boolean firstResume = true;

    @Override
    public void onDetachedFromWindow() {
        // Drops the TOCView reference and swaps in an empty View, so the TOC hierarchy no longer
        // hangs off this activity.
        super.onDetachedFromWindow();
        tocView = null;
        View empty = new View(TOCActivity.this);
        setContentView(empty);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        defaultOnCreate = false;
        super.onCreate(savedInstanceState);

		if(isFinishing()) {
			return;
		}

		User user = FlipboardManager.instance.user;
		// Acts when the user has no sections or just one. Defaults are added only if the user did
		// not remove sections; otherwise the empty TOC is logged and kept.
		if (user.sections == null || user.sections.size() <= 1) {
			try {
				if (!User.hasRemovedSection()) {
					UsageEvent.logEvent("unwanted.TOC_no_sections");
					Log.main.info("Have to load default TOC, because it's empty.", new Object[0]);
					user.addFirstRunSections(FlipboardManager.instance.getFirstLaunchConfig(), 0, "sstreamFallbackDefault");
				}
				else {
					UsageEvent.logEvent("unwanted.TOC_user_removed_all");
					Log.main.info("User removed all TOC tiles", new Object[0]);
				}
			} catch (IOException e) {
				Log.main.warning("unable to load first launch file to add default sections to empty TOC");
			}
		}

		Intent intent = getIntent();
		SharedPreferences prefs = FlipboardManager.instance.sharedPreferences;
		// The preference defaults to true, so a missing value counts as a first launch. This path
		// finishes without building tocView.
		if (prefs.getBoolean("do_first_launch", true)) {
			Intent intent2 = new Intent(this, FirstRunActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent2);
			finish();
		}
		else {
            handleIntent(intent);
			// The "page" extra picks the starting TOC page, defaulting to 0, which onShareItem
			// treats as the cover page.
			int initialPageIx = intent.getIntExtra("page", 0);

            tocView = new TOCView(this);
            tocView.setCurrentViewIndex(initialPageIx);
            setContentView(tocView);
            FLActionBarMenu menu = new FLActionBarMenu(this);
            menu.addItem(0, R.id.menu_settings, 0, R.string.settings);
            menu.addItem(0, R.id.menu_compose_post, 0, R.string.compose);
            menu.addItem(0, R.id.menu_sync, 0, R.string.settings_sync_now);
            // The reset-network item, handled by TOCActivity$6, appears only in debug mode.
            if (flipboardManager.isDebugMode) {
                menu.addItem(0, R.id.menu_reset_network, 0, R.string.reset_network);
            }
            getFLActionBar().setMenu(menu);
            getFLActionBar().hideBackButton();

			if (user.hasUidSet() && !user.hasUserState()) {
				user.addObserver((Observer) null);
			}

			FlipboardWidgetManager.getInstance().updateWidgets(false);

			// networkObserver must still be unset here; a second creation for this activity is
			// rejected with IllegalStateException.
			if (networkObserver != null) {
				throw new IllegalStateException("Network observer already created for: "
						+ String.valueOf(getClass()));
			}
			networkObserver = new FlipboardActivity$2(this);
			// When already online and not in offline mode, runs onNetworkConnected immediately,
			// which calls refreshIfStale.
			if (!AndroidUtil.isOfflineMode() && NetworkManager.instance.isConnected()) {
				onNetworkConnected();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        handleIntent(intent);
	}

    /**
     * Shared by onCreate and onNewIntent, so a re-delivered intent can also open a section path or
     * record a widget launch.
     */
    private void handleIntent(Intent intent) {
        // open a specific section path if one was passed in
        if (intent.getStringExtra("selection_path") != null) {
            ContentDrawerActivity.openSelectionPath(this, intent.getStringExtra("selection_path"));
        }

        // The null check comes first because equals is called on the extra itself.
        if (intent.getStringExtra("launch_from") != null && intent.getStringExtra("launch_from").equals("widget")) {
            FlipboardWidgetManager.trackLaunch(getIntent(), null, null);
            FlipboardManager.instance.onWidgetLaunch();
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		usageEvent = new UsageEvent("navigation");
		usageEvent.put("type", "toc");

		User user = flipboardManager.user;
		// The sync-failed observer is added only while the user has no state, and onPause removes
		// it.
		if (!user.hasUserState()) {
			this.userObserver = new TOCActivity$1(this);
			user.addObserver(this.userObserver);
		}
		flipboardManager.user.clearPendingSections();
		// TOCActivity$2 unloads sections that are off the current page, off the main thread.
		flipboardManager.runInBackground("TOCActivity:onResume", new TOCActivity$2(this));
		flipboardManager.setCurrentActivity((Activity)this);
		updateNetworkStatus();
		// Both branches call refreshIfStale; firstResume only records that the first resume has
		// passed.
		if (this.firstResume) {
			refreshIfStale();
			this.firstResume = false;
		}
		else {
			refreshIfStale();
		}
        boolean connected = NetworkManager.instance.isUsable();
        // Every page receives the same connected state, taken from NetworkManager.isUsable.
        for (TOCPage tocPage : tocView.getPages()) {
            tocPage.setConnected(connected);
        }
	}
	
	/**
	 * Refreshes only while the network is active. User data counts as stale when the user has
	 * state, the network is not on-demand only, and at least 120000 ms (two minutes) have passed
	 * since lastUserInfoTime. For example, 180000 ms ago is stale and registers TOCActivity$3 with
	 * the current time, while 60000 ms ago just calls updatePages(false).
	 */
	private void refreshIfStale() {
		if (NetworkManager.instance.isActive()) {
			User user = flipboardManager.user;
			final long currentTime = System.currentTimeMillis();
			boolean lastFetchTooOld = user.hasUserState() && !NetworkManager.instance.isOnDemandOnly()
					? currentTime - user.lastUserInfoTime >= 120000L
					: false;

			if (lastFetchTooOld) {
				user.addObserver(new TOCActivity$3(this, user, currentTime));
			} else if (tocView != null) {
                tocView.updatePages(false);
			}
		}
	}

	@Override
	protected void onPause() {
        if (this.tocView != null) {
            if (this.tocView.isOverlayVisible()) {
                this.tocView.hideOverlay();
            }
        }
        // Mirrors onResume: the sync-failed observer is removed and cleared so the next resume can
        // add a fresh one.
        if (this.userObserver != null) {
            this.flipboardManager.user.removeObserver(this.userObserver);
            this.userObserver = null;
        }
		if (usageEvent != null) {
			usageEvent.durationMillis = System.currentTimeMillis() - usageEvent.timeMillis;
			usageEvent.send();
		}
		// super.onPause runs last, after the overlay, observer and usage event are handled.
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
        // Saves the current page index under "flip_position".
        outState.putInt("flip_position", tocView.getCurrentViewIndex());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		if (state != null && state.containsKey("flip_position")) {
			// The saved index overrides the "page" extra applied in onCreate, because restoration
			// runs after onCreate.
			tocView.setCurrentViewIndex(state.getInt("flip_position"));
		}
		super.onRestoreInstanceState(state);
	}

	public void refreshClicked(View v) {
		refresh();
		UsageManager.instance.trackEvent("tocRefreshButtonPressed");
	}

	/**
	 * Asks the user to refresh only when the network is usable, and shows a no-network toast
	 * otherwise. The overlay is hidden in both cases.
	 */
	public final void refresh() {
		User user = flipboardManager.user;
		if (NetworkManager.instance.isUsable()) {
			user.refresh(true);
		} else {
			FLToast.showWarning(this, getResources().getString(R.string.no_network));
		}
        if (this.tocView.isOverlayVisible()) {
            this.tocView.hideOverlay();
        }
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if(item.getItemId() == R.id.menu_sync) {
	    	// Syncs every section of the current user.
	    	new SyncJob(this, FlipboardManager.instance.user.sections).execute();
		} else if (item.getItemId() == R.id.menu_reset_network) {
			// The progress dialog is handed to TOCActivity$6, which dismisses it before restarting
			// the app.
			FLProgressDialog progress = new FLProgressDialog(this, R.string.resetting_network);
			progress.setOnCancelListener(new TOCActivity$5(this));
			progress.show();
			FlipboardManager.instance.runInBackground("TOCActivity:onMenuItemSelected", new TOCActivity$6(this, progress));
		} else if (item.getItemId() == R.id.menu_settings) {
            // With the overlay open, it is hidden first and TOCActivity$4 is scheduled 350 ms
            // later instead of opening settings right away.
            if (tocView.isOverlayVisible()) {
                tocView.hideOverlay();
                flipboardManager.timer.schedule(new TOCActivity$4(this), 350L);
            } else {
                startActivity(new Intent(TOCActivity.this, SettingsActivity.class));
            }
			UsageManager.instance.trackEvent("tocSettingsButtonPressed");
        } else if (item.getItemId() == R.id.menu_compose_post) {
            startActivity(new Intent(this, ComposeActivity.class));
		} else {
			// Unhandled items go to the base class. Every branch above reports the item as handled
			// by returning true.
			return super.onMenuItemSelected(featureId, item);
		}

		return true;
	}

    @Override
    public void onBackPressed() {
        // The back key first closes the TOC overlay; only when no overlay is shown does normal
        // back handling run.
        if (tocView.isOverlayVisible()) {
            tocView.hideOverlay();
        } else {
            super.onBackPressed();
        }
    }

    public void onPageClicked(View view) {
        if (tocView.isOverlayVisible()) {
            tocView.hideOverlay();
        }
    }

    @Override
    protected final void onNetworkConnected() {
        refreshIfStale();
    }

    public void openContentDrawer(View view) {
        ContentDrawerActivity.openContentDrawer(this);
    }

    public void openContentDrawerOnAccount(View view) {
        ContentDrawerActivity.openContentDrawerOnAccount(this);
    }

    public void onAccountClicked(View v) {
        ContentDrawerActivity.openContentDrawerOnAccount(this);
    }

    public void onShareItem(View view) {
        // Sharing applies only on page 0, the cover page, and only while currentIndex is inside
        // its item list. shareRequested is set before the null check on currentItem.
        if (tocView.getCurrentViewIndex() == 0) {
            CoverPage coverPage = tocView.coverPage;
            if (coverPage.currentIndex < coverPage.items.size()) {
                coverPage.shareRequested = true;
                FeedItem feedItem = coverPage.currentItem;
                if (feedItem != null) {
                    FlipboardActivity activity = (FlipboardActivity) coverPage.getContext();
                    Section section = coverPage.section;
                    SocialHelper.showShareOptions(activity, section, feedItem);
                }
            }
        }
    }

	@Override
	public final String getPageName() {
		return "toc";
	}
}
