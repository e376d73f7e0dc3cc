/*
 * Shows a single-choice list whose row 0 is the automatic option and whose rows 1 to n are the
 * LOCALES codes, so a list position is the array index plus one. The stored "locale_override"
 * picks the row checked at start, and each tap writes or removes that preference at once.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.app.R;

/**
 * The language of the content: selected automatically from the system (no "locale_override"),
 * or one of the listed locales. A change applies when the app starts again.
 */
public class LanguageSettingsActivity extends FlipboardActivity {
    /**
     * The array order is the row order, and the stored values are these exact strings, so editing
     * one leaves earlier saved choices matching no row.
     */
    static final String[] LOCALES = {"en_US", "en_UK", "en_AU", "en_CA", "fr_FR", "de_DE", "es_ES", "it_IT", "nl_NL", "ja_JP", "zh_CN", "zh_TW", "zh_HK", "ko_KR", "pt_BR", "pt_PT"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.language_settings_activity);
        String[] rows = new String[LOCALES.length + 1];
        rows[0] = getString(R.string.settings_auto_select_language);
        System.arraycopy(LOCALES, 0, rows, 1, LOCALES.length);
        ListView list = (ListView) findViewById(R.id.language_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rows));
        String current = sharedPreferences.getString("locale_override", null);
        // Stays on the automatic row when no override is stored or it matches no code; for example
        // "ja_JP" at index 9 checks row 10.
        int checked = 0;
        for (int i = 0; i < LOCALES.length; i++) {
            if (LOCALES[i].equals(current)) {
                checked = i + 1;
            }
        }
        list.setItemChecked(checked, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 deletes the key instead of storing a value, which is what the automatic
                // option means.
                if (position == 0) {
                    sharedPreferences.edit().remove("locale_override").apply();
                } else {
                    sharedPreferences.edit().putString("locale_override", LOCALES[position - 1]).apply();
                }
            }
        });
    }
}
