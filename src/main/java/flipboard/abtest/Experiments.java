/*
 * Collects A/B test assignments as "testId_groupId" tokens and joins them into one comma-separated
 * string in getExperiments. Tokens come from three places: client-recorded ones kept in shared
 * preferences under "experiments_from_client", server tests parsed into the static
 * serverTestGroups, and server-delivered client tests appended to the static clientTestGroups.
 * saveServerExperiments stores the server JSON and parses it at once. loadServerExperiments
 * re-parses the stored copy. getExperiments only reflects server data after one of these has run
 * in the current process.
 */
package flipboard.abtest;

import android.content.SharedPreferences;

import java.util.Iterator;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FLObject;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;

public class Experiments {
    private static String serverTestGroups;
    private static StringBuilder clientTestGroups = new StringBuilder();

    /**
     * Adds the token to the persisted list, and the contains test makes repeat calls for the same
     * pair leave the list unchanged.
     */
    public static void recordClientExperiment(Object testId, Object groupId) {
        String testGroups = Format.format("%s_%s", testId, groupId);
        String oldTestGroups = FlipboardManager.instance.sharedPreferences.getString("experiments_from_client", null);
        if (oldTestGroups == null || oldTestGroups.length() == 0) {
            oldTestGroups = testGroups;
        } else if (!oldTestGroups.contains(testGroups)) {
            oldTestGroups = Format.format("%s,%s", oldTestGroups, testGroups);
        }
        FlipboardManager.instance.sharedPreferences.edit().putString("experiments_from_client", oldTestGroups).apply();
    }

    public static void saveServerExperiments(FLObject o) {
        if (o != null) {
            // Keeps the raw JSON so loadServerExperiments can rebuild the static fields on a later
            // start.
            FlipboardManager.instance.sharedPreferences.edit().putString("experiments_from_server", JsonSerializationWrapper.toJson(o)).apply();
            parseServerExperiments(o, false);
        }
    }

    public static void loadServerExperiments(SharedPreferences prefs) {
        String json = prefs.getString("experiments_from_server", null);
        if (json != null) {
            // Passing true lets client tests be applied even when canApplyClientTests returns
            // false.
            parseServerExperiments(JsonSerializationWrapper.fromString(json, FLObject.class), true);
        }
    }

    /**
     * Order is persisted client tokens, then server tokens, then server-delivered client tokens.
     * For example, stored "76_2", server "12_1" and client "43_3" give "76_2,12_1,43_3".
     */
    public static String getExperiments() {
        StringBuilder experiments = new StringBuilder();
        String oldExperiments = FlipboardManager.instance.sharedPreferences.getString("experiments_from_client", null);
        if (oldExperiments != null && oldExperiments.length() > 0) {
            experiments.append(oldExperiments);
        }
        if (serverTestGroups != null) {
            if (experiments.length() != 0) {
                experiments.append(",");
            }
            experiments.append(serverTestGroups);
        }
        if (clientTestGroups != null && clientTestGroups.length() > 0) {
            if (experiments.length() != 0) {
                experiments.append(",");
            }
            experiments.append(clientTestGroups);
        }
        return experiments.toString();
    }

    /**
     * Each key is a test id mapping to an object with "client_test" and "group". A missing group
     * yields "", giving a token such as "12_".
     */
    private static void parseServerExperiments(FLObject testGroups, boolean appJustStarted) {
        StringBuilder strBuilder = new StringBuilder();
        Iterator<String> i = testGroups.keySet().iterator();
        while (i.hasNext()) {
            String testId = i.next();
            FLObject o = testGroups.getObject(testId);
            boolean isClientTest = o.getBoolean("client_test", false);
            String groupId = o.getString("group", "");
            if (isClientTest) {
                if (FlipboardManager.instance.canApplyClientTests() || appJustStarted) {
                    // Test "43" is the only client test acted on; other client tests are dropped.
                    if (testId.equals("43")) {
                        boolean recordGroup = true;
                        // If the user is eligible for the ads test, ads are enabled for groups 3
                        // or 4, and the group is recorded whatever it is. Otherwise only groups 1
                        // and 2 are recorded.
                        if (FlipboardManager.isAdsTestEligible()) {
                            FlipboardManager.instance.adsTestEnabled = groupId.equals("3") || groupId.equals("4");
                        } else if (!groupId.equals("2") && !groupId.equals("1")) {
                            recordGroup = false;
                        }
                        if (recordGroup) {
                            // clientTestGroups is never reset here, so each parse appends to what
                            // earlier calls left.
                            if (clientTestGroups.length() != 0) {
                                clientTestGroups.append(',');
                            }
                            clientTestGroups.append(testId);
                            clientTestGroups.append('_');
                            clientTestGroups.append(groupId);
                        }
                    }
                }
            } else {
                if (strBuilder.length() != 0) {
                    strBuilder.append(",");
                }
                strBuilder.append(testId);
                strBuilder.append("_");
                strBuilder.append(groupId);
            }
        }
        // An empty result keeps the previous serverTestGroups instead of clearing it.
        if (strBuilder.length() > 0) {
            serverTestGroups = strBuilder.toString();
        }
    }
}
