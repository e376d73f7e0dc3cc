/*
 * Turns a snapshot of NetworkManager's request lists into plain strings when the dialog is
 * created, so the list does not update while it is open. Rows have no click action, and OK only
 * closes the dialog.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.io.RequestLogEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug dialog listing the network requests, running ones first, then finished ones, newest
 * first: status, method, duration, size and URL.
 */
public class ServerRequestLogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<String> rows = new ArrayList<>();
        NetworkManager network = NetworkManager.instance;
        // Iterates over copies so the loop never walks the live collections; inserting at 0
        // reverses the active order, so the last active entry is listed first.
        for (RequestLogEntry entry : new ArrayList<>(network.activeRequests)) {
            rows.add(0, describe(entry));
        }
        List<RequestLogEntry> finished = new ArrayList<>(network.finishedRequests);
        for (int i = finished.size() - 1; i >= 0; i--) {
            rows.add(describe(finished.get(i)));
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.server_request_log_title)
                .setItems(rows.toArray(new String[rows.size()]), null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    private static String describe(RequestLogEntry entry) {
        // Status 0 marks a request with no response yet and prints "...". For example: "200 GET
        // 35ms 512B cached url", or "... GET 120ms 0B url".
        return (entry.statusCode == 0 ? "..." : String.valueOf(entry.statusCode)) + " " + entry.method + " "
                + entry.durationMs + "ms " + entry.size + "B" + (entry.cached ? " cached " : " ") + entry.url;
    }
}
