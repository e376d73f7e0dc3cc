/*
 * Enumerates the areas of the app an event can be filed under, each a lowercase noun.
 */
package flipboard.model;

//the list of values for categories that can be entered in the "event_category" of a usage event
public enum UsageEventV2$EventCategory {
	section,
	firstlaunch,
	app,
	alert,
	magazine,
	item,
	push_message,
	general,
	search,
	social,
	email;

	/*
	When picking the name for a new category:
	-Should be nouns
	*/
}
