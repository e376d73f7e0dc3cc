/*
 * Two values telling whether an action came with a caption or without one.
 */
package flipboard.model;

public enum UsageEventV2$EventDataMethod {
	without_caption,
	with_caption
}
