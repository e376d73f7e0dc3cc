/*
 * Describes one row of the settings list. The three public constructors make a title-only row, a
 * titled row with a fixed subtitle, and a checkable row. All three pass through one private
 * constructor that sets every final field. Display code asks getSubtitle, which prefers a
 * subclass's getSummary over the fixed subtitle.
 */
package flipboard.activities;

/**
 * A row of the settings list: a category header, a plain row with a title and an optional
 * subtitle, or a checkable row bound to a boolean preference. Rows override onClick for their
 * action, and getSummary for a subtitle computed when shown.
 */
class SettingsFragment$RowItem {
    final String title;
    final String subtitle;
    /** The boolean preference of a checkable row (prefKey and preferenceKey are the same). */
    final String prefKey;
    final String preferenceKey;
    final boolean defaultValue;
    /**
     * True only for rows made with the preference constructor; those are the only rows with a
     * non-null prefKey.
     */
    final boolean checkable;
    /**
     * Left non-final because SettingsFragment$Category sets it after constructing its header row.
     */
    boolean header;
    /** URL of the image shown at the start of the row, or null. */
    String image;
    /** URL of the service icon of a service row, or null. */
    String icon;

    /**
     * Used for headers and for rows with a title only; subtitle and prefKey stay null.
     */
    SettingsFragment$RowItem(String title) {
        this(title, null, null, false, false);
    }

    SettingsFragment$RowItem(String title, String subtitle) {
        this(title, subtitle, null, false, false);
    }

    /** A checkable row for the boolean preference prefKey, defaultValue when unset. */
    SettingsFragment$RowItem(String title, String prefKey, boolean defaultValue) {
        this(title, null, prefKey, defaultValue, true);
    }

    private SettingsFragment$RowItem(String title, String subtitle, String prefKey, boolean defaultValue, boolean checkable) {
        this.title = title;
        this.subtitle = subtitle;
        this.prefKey = prefKey;
        this.preferenceKey = prefKey;
        this.defaultValue = defaultValue;
        this.checkable = checkable;
    }

    /** Called when the row is chosen: tapped, or its checkbox toggled (after the value was stored). */
    void onClick() {
    }

    /** A subtitle computed each time the row is shown, or null for the fixed one. */
    String getSummary() {
        return null;
    }

    /**
     * Example: a row built with subtitle "Off" whose getSummary returns "On" shows "On"; when
     * getSummary returns null it shows "Off".
     */
    final String getSubtitle() {
        String summary = getSummary();
        return summary != null ? summary : subtitle;
    }
}
