/*
 * Gives each settings class its own shared preferences file, named after the class, and copies
 * stored values into that class's public static fields by reflection. Subclasses call init from
 * their static initializers. onChange ignores which class and key changed and only forwards to the
 * manager's settings-changed hook.
 */
package flipboard.settings;

import android.content.SharedPreferences;

import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.lang.reflect.Field;

public class Settings {
    public static SharedPreferences getPrefsFor(Class cls) {
        return FlipboardManager.instance.appContext.getSharedPreferences(cls.getName(), 0);
    }

    // Loads the stored values of the public boolean and enum fields of the given settings class.
    public static void init(Class cls) {
        SharedPreferences prefsFor = getPrefsFor(cls);
        try {
            for (Field field : cls.getFields()) {
                Class type = field.getType();
                String name = field.getName();
                if (type == Boolean.TYPE) {
                    // Only keys already stored are copied, so a setting never saved keeps its
                    // declared default; for example, implicit_share_facebook stays false.
                    if (prefsFor.contains(name)) {
                        field.setBoolean(null, prefsFor.getBoolean(name, false));
                    }
                } else if (type.isEnum() && prefsFor.contains(name)) {
                    // Enum.valueOf throws for a stored name that matches no constant. The single
                    // outer catch then logs the error, and every field after this one keeps its
                    // default.
                    Enum value = Enum.valueOf(type, prefsFor.getString(name, null));
                    if (value != null) {
                        field.set(null, value);
                    }
                }
            }
        } catch (Exception e) {
            Log.main.exception(e);
        }
    }

    public static void onChange(Class<? extends Settings> class1, String prefName) {
        FlipboardManager.instance.onSettingsChanged();
    }
}
