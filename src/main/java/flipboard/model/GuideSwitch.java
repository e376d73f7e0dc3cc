package flipboard.model;

import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;

public class GuideSwitch extends ContentDrawerListItemBase {
    public GuideSwitch() {
        // The title is built once from the guide that is current now. It does not follow later
        // guide changes.
        title = Format.format(FlipboardApplication.instance.getString(2131624119), FlipboardManager.instance.contentGuideEdition.displayName);
        description = String.valueOf(FlipboardApplication.instance.getString(2131624028));
    }

    @Override
    public int getItemType() {
        // Guide switch rows use item type 10.
        return 10;
    }
}
