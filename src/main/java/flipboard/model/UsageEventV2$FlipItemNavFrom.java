/*
 * The screens or entry points from which an item flip can start.
 */
package flipboard.model;

public enum UsageEventV2$FlipItemNavFrom {
	layout,
	detail,
	widget,
	other_app,
	link_mode,
	social_card,
	cover_page
}
