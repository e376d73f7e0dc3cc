/*
 * A settings row that opens the mute screen and shows how many authors are muted. The count comes
 * from a copy of the user state, not the live one.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.app.R;
import flipboard.model.UserState$MutedAuthor;
import flipboard.model.UserState$State;
import flipboard.service.Section;
import flipboard.util.Format;

import java.util.List;

class SettingsFragment$12 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$12(final SettingsFragment fragment, String title) {
            super(title);
            this.fragment = fragment;
        }

        @Override
        final String getSummary() {
            UserState$State state = this.fragment.flipboardManager.user.copyState().state;
            // Adds the global muted list to the list stored under Section.COVER_STORIES_REMOTE_ID.
            // Either list may be absent, and an absent list adds nothing.
            int i = 0;
            if (state.data != null) {
                if (state.data.mutedAuthors != null)
                    i = 0 + state.data.mutedAuthors.size();

                if (state.data.mutedAuthorsForSectionIdentifiers != null) {
                    List<UserState$MutedAuthor> mutedAuthorsList = state.data.mutedAuthorsForSectionIdentifiers.get(Section.COVER_STORIES_REMOTE_ID);
                    if (mutedAuthorsList != null)
                        i += mutedAuthorsList.size();
                }
            }

            // Example: 2 global entries and 1 under the cover-stories key give 3, which is
            // formatted into the plural string. Exactly 1 uses the single string, and 0 shows the
            // plain title string with no count.
            if (i > 0) {
                Object[] format = new Object[1];
                format[0] = Integer.valueOf(i);
                String quantityString = this.fragment.getResources().getString(i == 1 ? R.string.muted_topics_and_authors_muted_single : R.string.muted_topics_and_authors_muted_plural);
                return Format.format(quantityString,format);
            }
            else {
                return this.fragment.getResources().getString(R.string.muted_topics_and_authors);
            }
        }

        @Override
        public final void onClick() {
            this.fragment.startActivity(new Intent(this.fragment.getActivity(), MuteActivity.class));
    }

}
