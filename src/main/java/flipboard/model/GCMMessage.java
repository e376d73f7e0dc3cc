/*
 * Builds a push notification message from an Android Intent's string extras, parsing the two
 * timestamps as longs and the group as JSON. getTitle formats a localized line with the actor's
 * name for the two known group types. For any other type it returns the raw alert text.
 */
package flipboard.model;

import android.content.Context;
import android.content.Intent;

import flipboard.app.R;
import flipboard.json.JsonSerializationWrapper;
import flipboard.util.Log;

import java.util.Arrays;
import java.util.List;

public class GCMMessage {
    public String uid;
    public String message;
    public String actionURL;
    public String ignoreUid;
    public String smallImage;
    public String largeImage;
    public GCMMessage$Group group;
    public long expireAt;
    public long dateSent;
    public String usageEventType;
    public String flabCellId;
    public String flabExperimentId;

    /**
     * Shared logger for the notification category.
     */
    public static Log log = Log.getLog("notification");

    public String getTitle (Context context) {
        if (this.isOfKnownType()) {
            // The case labels mirror the list in isOfKnownType; a type added there without a case
            // here makes the title null.
            switch (this.group.type) {
                case "followedYou":
                    return context.getString(R.string.notification_followed_you, this.group.actor.name);
                case "sharedWithYou":
                    return context.getString(R.string.notification_shared_with_you, this.group.actor.name);
                default:
                    return null;
            }
        }
        else {
            return this.message;
        }
    }

    public boolean isOfKnownType () {
        // Reads group.type, so group must be non-null; a group with a null type gives false.
        List k = Arrays.asList(new String[]{"followedYou", "sharedWithYou"});
        return k.contains(this.group.type);
    }

    public GCMMessage(Intent extra) {
        uid = extra.getStringExtra("uid");
        message = extra.getStringExtra("alert");
        actionURL = extra.getStringExtra("actionURL");
        ignoreUid = extra.getStringExtra("ignoreUid");
        smallImage = extra.getStringExtra("smallImage");
        largeImage = extra.getStringExtra("largeImage");
        String sentString = extra.getStringExtra("dateSent");
        try {
            // A missing or non-numeric extra makes parseLong throw NumberFormatException, which is
            // logged and leaves the time at 0.
            dateSent = Long.parseLong(sentString);
        } catch (NumberFormatException e) {
            Log.main.error(e);
            dateSent = 0l;
        }
        usageEventType = extra.getStringExtra("usage_event_type");
        flabCellId = extra.getStringExtra("flab_cell_id");
        flabExperimentId = extra.getStringExtra("flab_experiment_id");
        String expireString = extra.getStringExtra("expireAt");
        try {
            expireAt = Long.parseLong(expireString);
        } catch (NumberFormatException e) {
            Log.main.error(e);
            expireAt = 0l;
        }

        String groupJson = extra.getStringExtra("group");
        // Without a group extra an empty group is created, so the public constructor always gives
        // getTitle a group object.
        if (groupJson != null) {
            group = JsonSerializationWrapper.fromString(groupJson, GCMMessage$Group.class);
        }
        else {
            group = new GCMMessage$Group();
        }
    }

    /**
     * Private, so other classes can only create a message from an Intent.
     */
    private GCMMessage () {}
}
