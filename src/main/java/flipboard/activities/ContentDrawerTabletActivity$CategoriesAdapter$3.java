/*
 * Rebinds the items of the section it was created with into the drawer list whenever the user's
 * muted authors change; every other user message is ignored. It keeps that section even if the
 * user's curator section is later replaced.
 */
package flipboard.activities;

import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.Observer;

class ContentDrawerTabletActivity$CategoriesAdapter$3 implements Observer<User, User$Message, Object> {

    final ContentDrawerTabletActivity$CategoriesAdapter adapter;
    final Section section;

    @Override
    public final void update(User user, User$Message message, Object arg) {
        switch (message) {
            case MUTED_AUTHORS_CHANGED:
                ContentDrawerTabletActivity.bindItems(adapter.activity, section, section.items);
                return;
            default:
                return;
        }
    }

    ContentDrawerTabletActivity$CategoriesAdapter$3(ContentDrawerTabletActivity$CategoriesAdapter adapter, Section section) {
        this.adapter = adapter;
        this.section = section;
    }
}
