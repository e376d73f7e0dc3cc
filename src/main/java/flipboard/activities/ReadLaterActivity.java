/*
 * Keeps services (the read-later entries of the config) and the multiple-choice list in the same
 * order, so a position indexes both. showConnected always redraws the check marks from the user's
 * accounts, on resume and after each tap, so a tap never toggles a box by itself. A tap on an
 * unconnected service starts ServiceLoginActivity with request code 1, and its RESULT_OK ends this
 * screen only when the caller asked for that.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.model.ConfigService;

import java.util.ArrayList;
import java.util.List;

/**
 * The read-later services: connected ones are checked, and a tap on another one signs in to it.
 * With "finishOnSuccessfulLogin" the screen ends with RESULT_OK after a successful sign-in.
 */
public class ReadLaterActivity extends FlipboardActivity {
    private final List<ConfigService> services = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.read_later_activity);
        // Filtering keeps the config order; services and names come from the same list, so their
        // indexes match.
        for (ConfigService service : flipboardManager.getConfigServices()) {
            if (service.isReadLaterService) {
                services.add(service);
            }
        }
        List<String> names = new ArrayList<>();
        for (ConfigService service : services) {
            names.add(service.getName());
        }
        list = (ListView) findViewById(R.id.read_later_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConfigService service = services.get(position);
                if (flipboardManager.user.getAccount(service.id) == null) {
                    Intent intent = new Intent(ReadLaterActivity.this, ServiceLoginActivity.class);
                    intent.putExtra("service", service.id);
                    // Stops the login screen from opening the service's section, so control
                    // returns here.
                    intent.putExtra("viewSectionAfterSuccess", false);
                    startActivityForResult(intent, 1);
                }
                // Undoes the toggle that ListView applies on a tap: a connected service stays
                // checked, and an unconnected one stays unchecked until sign-in succeeds.
                showConnected();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showConnected();
    }

    /** Checks the services the user has an account for. */
    void showConnected() {
        for (int i = 0; i < services.size(); i++) {
            list.setItemChecked(i, flipboardManager.user.getAccount(services.get(i).id) != null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the only sign-in started here; a cancelled sign-in leaves the screen open.
        if (requestCode == 1 && resultCode == RESULT_OK && getIntent().getBooleanExtra("finishOnSuccessfulLogin", false)) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
