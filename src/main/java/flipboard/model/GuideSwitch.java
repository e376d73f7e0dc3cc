/*
 * Drawer item offering to switch the content guide, reporting item type 10. The title formats a
 * localized string with the current guide edition's display name, and the description is another
 * localized string. The application instance, the manager instance and its contentGuideEdition
 * must all exist when it is constructed.
 */
package flipboard.model;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;

public class GuideSwitch extends ContentDrawerListItemBase {
    public GuideSwitch() {
        title = Format.format(FlipboardApplication.instance.getString(R.string.guide_switch_title), FlipboardManager.instance.contentGuideEdition.displayName);
        description = String.valueOf(FlipboardApplication.instance.getString(R.string.guide_switch_description));
    }

    @Override
    public int getItemType() {
        return 10;
    }
}
