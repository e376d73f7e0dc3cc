/*
 * Lists the user's magazine titles, rebuilding the list in onResume from user.getAllMagazines. The
 * magazines list and the adapter hold entries in the same order, so a tapped position indexes
 * both. A tap opens the user's existing section for that magazine, or else a new Section built
 * from the magazine's fields.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.model.Magazine;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's magazines; a tap opens one.
 */
public class MagazineListActivity extends FlipboardActivity {
    /**
     * Runs parallel to the adapter's titles and must be refilled together with it.
     */
    private final List<Magazine> magazines = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.magazine_list_activity);
        ListView list = (ListView) findViewById(R.id.magazine_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // The empty view shows while the user has no magazines.
        list.setEmptyView(findViewById(R.id.magazine_list_empty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Magazine magazine = magazines.get(position);
                Section section = flipboardManager.user.findSection(magazine.remoteid);
                // No section is found for this remoteid, so one is built from the magazine's id,
                // title, service and image.
                if (section == null) {
                    section = new Section(magazine.remoteid, magazine.title, magazine.service, magazine.imageURL, false);
                }
                ActivityUtil.openSection(MagazineListActivity.this, section, "magazineList");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing both lists first keeps their indexes aligned and prevents duplicate rows on
        // each resume.
        magazines.clear();
        magazines.addAll(flipboardManager.user.getAllMagazines());
        adapter.clear();
        for (Magazine magazine : magazines) {
            adapter.add(magazine.title);
        }
    }
}
