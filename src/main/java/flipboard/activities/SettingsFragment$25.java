/*
 * A settings row for an RSS HTML template override, which dialog 110 edits.
 */
package flipboard.activities;

class SettingsFragment$25 extends SettingsFragment$RowItem {
	final SettingsFragment fragment;

	SettingsFragment$25(final SettingsFragment fragment, String text) {
		super(text);
		this.fragment = fragment;
	}

	@Override
	public final void onClick() {
		this.fragment.showDialog(110);
	}

	@Override
	final String getSummary() {
		// With no override stored, the config's FeedTemplateHTMLURLString is shown. If that is
		// also null, the local placeholder URL below is shown instead.
		String value = this.fragment.preferences.getString("override_rss_html",
				this.fragment.flipboardManager.getConfig().FeedTemplateHTMLURLString);
		if (value == null) {
			value = "http://localhost/template.html";
		}
		return value;
	}

}
