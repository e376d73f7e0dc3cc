/*
 * Lists the name of every section page template known to the application, titled by the section
 * the screen was opened for. Entries aren't clickable; the list is for viewing only.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.model.SectionPageTemplate;

/**
 * Debug list of the page layouts a section ("feedId", titled "feedTitle") may be shown in.
 */
public class TestLayoutsActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.test_layouts_activity);
        String title = getIntent().getStringExtra("feedTitle");
        // The "feedTitle" extra is preferred, and the raw "feedId" titles the screen when no title
        // was passed.
        setTitle(title != null ? title : getIntent().getStringExtra("feedId"));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // Reads the shared template list once; templates added later don't appear until the screen
        // is reopened.
        for (SectionPageTemplate template : FlipboardApplication.instance.sectionPageTemplates) {
            adapter.add(template.name);
        }
        ((ListView) findViewById(R.id.test_layouts_list)).setAdapter(adapter);
    }
}
