/*
 * Builds UsageEvents of type "funnel" with the step name under "id" and sends them. track and
 * trackWithProperty both go through trackWithData, while logDuration sets a duration in place of
 * extra data.
 */
package flipboard.io;

import flipboard.model.FLObject;

import java.util.Map;

/** Usage events that follow the user through a flow, such as signing in; sent as "funnel" events. */
public class FunnelUsageEvent {
    public static void track(String name) {
        trackWithData(name, null);
    }

    public static void trackWithProperty(String name, String key, Object value) {
        // The single pair is wrapped in an FLObject so it goes through the same copying loop.
        trackWithData(name, new FLObject(key, value));
    }


    /** Sends the event with how long the step took. */
    public static void logDuration(String name, long durationMillis) {
        UsageEvent event = new UsageEvent("funnel");
        event.put("id", name);
        event.durationMillis = durationMillis;
        event.send();
    }

    /** Sends the event with each entry of data, which may be null. */
    public static void trackWithData(String name, FLObject data) {
        UsageEvent event = new UsageEvent("funnel");
        event.put("id", name);
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                event.put(entry.getKey(), entry.getValue());
            }
        }
        event.send();
    }
}
