/*
 * A bare JSON holder; remoteid, sectionTitle and feedType are mapped by name.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * A topic in the first launch topic picker.
 */
public class FirstLaunchTopicInfo$TopicInfo extends JsonSerializable {
    public String remoteid;
    public String sectionTitle;
    public String feedType;
}
