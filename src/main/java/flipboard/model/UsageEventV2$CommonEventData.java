/*
 * Lists the event_data keys shared by all usage events, in lowercase with underscores, the form
 * the keys take; nothing here checks which keys fit which event.
 */
package flipboard.model;

//an enum for the possible properties about a any usage event
public enum UsageEventV2$CommonEventData {
	/**
	 * These names become event_data keys through set(CommonEventData, Object), so renaming a
	 * constant changes the key that is stored.
	 */
	section_id,
	item_id,
	item_type,
	magazine_list,
	magazine_id,
	magazine_type,
	magazine_name,
	magazine_category,
	sponsored_campaign,
	item_sponsored_campaign,
	partner_id,
	item_partner_id,
	partner_paywall_status,
	partner_paywall_access_level,
	target_id,
	url,
	source,
	type,
	display_style,
	item_density_override,
	method,
	page_num,
	number_items,
	tap_count,
	flip_count,
	time_spent,
	layout_time_spent,
	success,
	nav_from,
	server_properties,
	view_count,
	num_items,
	search_term
}
