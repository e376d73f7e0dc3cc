/*
 * Lets the user choose a content guide edition from a list. onCreate builds EditionsAdapter and
 * starts watching contentGuide.json through loadEditions, whose observer fills the adapter. A tap
 * in the adapter sets editionChanged and reloads with finishWhenDone set. onResume opens a
 * "configure" usage event that onPause sends. onPause then writes the chosen row back into each
 * ConfigEdition's currentEdition flag and applies it through FlipboardManager.setEdition.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.io.UsageEvent;
import flipboard.service.FlipboardManager;
import flipboard.service.RemoteWatchedFile;
import flipboard.service.RemoteWatchedFile$Observer;

public class SwitchContentGuideActivity extends FlipboardActivity {
	/**
	 * The adapter responsible for loading/processing content guide data and
	 * displaying it in the list view.
	 */
	SwitchContentGuideActivity$EditionsAdapter editionsAdapter;

	private UsageEvent usageEvent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A finishing activity returns before the adapter is created, so editionsAdapter stays
		// null.
		if(isFinishing()) {
			return;
		}
		this.editionsAdapter = new SwitchContentGuideActivity$EditionsAdapter(this);

		setContentView(R.layout.switch_content_guide);
		FLActionBar actionBar = (FLActionBar) findViewById(R.id.action_bar);
		actionBar.setHomeButtonStyle(FLActionBar$HomeButtonStyle.INVERTED);
		FLLabelTextView title = (FLLabelTextView) findViewById(R.id.title);
		title.setText(getText(R.string.content_guide_title));

		ListView list = (ListView) findViewById(R.id.settings_list);

		// start watching the content guide
		loadEditions(false);

		list.setAdapter(this.editionsAdapter);
		list.setOnItemClickListener(this.editionsAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		this.usageEvent = new UsageEvent("configure");
		this.usageEvent.put("type", "contentGuide");
	}

	/**
	 * Set once the user has picked an edition. When set, the chosen edition
	 * is applied when the activity pauses.
	 */
	boolean editionChanged;

	@Override
	protected void onPause() {
		super.onPause();
		if (this.usageEvent != null) {
			if (this.editionsAdapter != null && this.editionsAdapter.selectedEdition != null) {
				this.usageEvent.put("name", this.editionsAdapter.selectedEdition.getDisplayName());
				this.usageEvent.put("locale", this.editionsAdapter.selectedEdition.edition.locale);
				this.usageEvent.put("language", this.editionsAdapter.selectedEdition.edition.language);
				// This block runs before the loop below rewrites currentEdition. So wasModified is
				// true when the selected edition was not flagged current in the loaded guide.
				this.usageEvent.put("wasModified", Boolean.valueOf(!this.editionsAdapter.selectedEdition.edition.currentEdition));
			}
			// durationMillis becomes the time elapsed since the event's timeMillis, which is set
			// when onResume creates the event.
			this.usageEvent.durationMillis = System.currentTimeMillis() - this.usageEvent.timeMillis;
			this.usageEvent.send();
		}

		SwitchContentGuideActivity$EditionsAdapter adapter = this.editionsAdapter;

		// Without a tap, editionChanged stays false and no flag is rewritten. Otherwise each row
		// marked isCurrent gets currentEdition true and is applied with setEdition, and every
		// other row gets false. For example, after a tap on the third row, that row's edition is
		// the one set.
		if (adapter.editions != null && adapter.activity.editionChanged) {
			for (int i = 0; i < adapter.editions.size(); ++i) {
				SwitchContentGuideActivity$EditionsAdapter$Edition edition = adapter.editions.get(i);
				if (edition.isCurrent) {
					edition.edition.currentEdition = true;
					adapter.activity.flipboardManager.setEdition(edition.edition.language, edition.edition.locale);
				} else {
					edition.edition.currentEdition = false;
				}
			}
		}
	}

	/**
	 * the watched file to follow
	 */
	private RemoteWatchedFile watchedFile;

	/**
	 * the content guide observer
	 */
	private RemoteWatchedFile$Observer watchedFileObserver;

	/**
	 * Starts watching the remote content guide file, replacing any previous observer.
	 */
	void loadEditions(boolean finishWhenDone) {
		// Detaching the previous observer first leaves only the newest observer, with the newest
		// finishWhenDone, registered on the watched file.
		if (this.watchedFile != null) {
			this.watchedFile.removeObserver(this.watchedFileObserver);
		}
		this.watchedFileObserver = new SwitchContentGuideActivity$1(this, finishWhenDone);
		this.watchedFile = FlipboardManager.instance.watchFile("contentGuide.json", this.watchedFileObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching here stops later file callbacks from reaching this destroyed activity.
		if (this.watchedFile != null && this.watchedFileObserver != null) {
			this.watchedFile.removeObserver(this.watchedFileObserver);
			this.watchedFile = null;
			this.watchedFileObserver = null;
		}
	}
}
