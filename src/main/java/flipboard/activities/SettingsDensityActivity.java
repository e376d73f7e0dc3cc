/*
 * Lets a debug user pick a page density for one section and remembers it in sharedPreferences. The
 * list checks the stored choice on open. A tap stores or clears the key, hands the choice back to
 * the caller and closes the screen. "default" is never stored: picking it removes the key, so
 * later reads fall back to DENSITIES[0].
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.app.R;

/**
 * Debug choice of how many items the pages of one section ("sid") hold. The choice is stored per
 * section ("item_density_override_" and the id) and returned as "density" with RESULT_OK.
 */
public class SettingsDensityActivity extends FlipboardActivity {
    /**
     * Order matters: position 0 is the unset state, and list positions index straight into this
     * array.
     */
    static final String[] DENSITIES = {"default", "low", "medium", "high"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.settings_density_activity);
        // A missing "sid" extra makes the key end in "null", so all such screens share one key.
        final String key = "item_density_override_" + getIntent().getStringExtra("sid");
        ListView list = (ListView) findViewById(R.id.density_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, DENSITIES));
        // An unset key reads as "default"; a stored value not in DENSITIES leaves no row checked.
        String current = sharedPreferences.getString(key, DENSITIES[0]);
        for (int i = 0; i < DENSITIES.length; i++) {
            if (DENSITIES[i].equals(current)) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removing rather than writing "default" keeps the preference absent for unforced
                // sections.
                if (position == 0) {
                    sharedPreferences.edit().remove(key).apply();
                } else {
                    sharedPreferences.edit().putString(key, DENSITIES[position]).apply();
                }
                // For example, tapping position 2 stores "medium" and returns density "medium";
                // tapping position 0 clears the key and returns "default".
                setResult(RESULT_OK, new Intent().putExtra("density", DENSITIES[position]));
                finish();
            }
        });
    }
}
