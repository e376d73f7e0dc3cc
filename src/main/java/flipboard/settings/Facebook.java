/*
 * Declares one boolean setting, maps its preference key to a title string resource, and loads the
 * setting's stored value through Settings.init when the class is first initialized.
 */
package flipboard.settings;

import java.util.HashMap;
import java.util.Map;

import flipboard.app.R;

public class Facebook extends Settings {
    public static final Map<String, Integer> STRINGS = new HashMap(1);
    public static boolean implicit_share_facebook = false;

    static {
        STRINGS.put("facebook_implicit_share_facebook", Integer.valueOf(R.string.facebook_implicit_share_title));
        init(Facebook.class);
    }
}
