/*
 * A plain row value for a section title in the mute list; it holds its adapter and fixed text.
 */
package flipboard.activities;

/**
 * A header row of the mute list.
 */
class MuteActivity$MuteListAdapter$Header {
    final MuteActivity$MuteListAdapter adapter;
    final String text;

    MuteActivity$MuteListAdapter$Header(MuteActivity$MuteListAdapter adapter, String text) {
        this.adapter = adapter;
        this.text = text;
    }
}
