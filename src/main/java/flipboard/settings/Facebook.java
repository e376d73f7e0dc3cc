package flipboard.settings;

import java.util.HashMap;
import java.util.Map;

public class Facebook extends Settings {
    public static final Map<String, Integer> STRINGS = new HashMap(1);
    public static boolean implicit_share_facebook = false;

    static {
        STRINGS.put("facebook_implicit_share_facebook", Integer.valueOf(2131624173));
        init(Facebook.class);
    }
}
