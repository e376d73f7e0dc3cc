/*
 * Four event type values: two kinds of flip and two magazine visibilities.
 */
package flipboard.model;

public enum UsageEventV2$EventDataType {
	first_flip,
	also_flipped,
	public_mag,
	private_mag
}
