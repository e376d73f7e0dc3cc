/*
 * Builds a one-off list of text rows from the shared network manager's running and finished
 * request logs. The rows are read once, when the view is created, so requests made while the
 * screen is open show only after it is opened again.
 */
package flipboard.gui.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.activities.FlipboardFragment;
import flipboard.io.NetworkManager;
import flipboard.io.RequestLogEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug screen listing the network requests the app made (when request logging is on): the
 * running ones first, then the finished ones, each with its method, status, time and URL.
 */
public class NetworkRequestListFragment extends FlipboardFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        List<String> rows = new ArrayList<String>();
        NetworkManager network = NetworkManager.instance;
        addRows(rows, network.activeRequests, true);
        addRows(rows, network.finishedRequests, false);
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        return list;
    }

    private static void addRows(List<String> rows, List<RequestLogEntry> entries, boolean running) {
        if (entries == null) {
            return;
        }
        // Locks on the list itself while reading it, so code that locks the same list cannot
        // change it mid-loop and break the iteration.
        synchronized (entries) {
            for (RequestLogEntry entry : entries) {
                // For example, a finished cached entry reads as status, method, duration in ms,
                // "(cached)", then the URL; a running one starts with "… " instead of the status.
                rows.add((running ? "… " : entry.statusCode + " ") + entry.method + " " + entry.durationMs + " ms "
                        + (entry.cached ? "(cached) " : "") + entry.url);
            }
        }
    }
}
