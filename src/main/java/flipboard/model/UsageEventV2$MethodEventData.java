/*
 * Values telling whether the user behind an event is new or already existed.
 */
package flipboard.model;

public enum UsageEventV2$MethodEventData {
	new_user,
	existing_user
}
