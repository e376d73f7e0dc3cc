/*
 * Lists the places a section can be opened from, from the table of contents to startup.
 */
package flipboard.model;

public enum UsageEventV2$SectionNavFrom {
	toc,
	search,
	section_item,
	startup,
	simple_content_guide,
	fast_section_switcher,
	content_guide,
	content_guide_brick,
	layout,
	pagebox,
	background,
	topic_tag,
	tab,
	samsung_my_magazine,
	first_time_startup
}
