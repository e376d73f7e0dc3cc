/*
 * A bare JSON holder; both lists hold the same ConfigService type, so one service may appear in
 * each.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * The services file: every service the app can link, and the read-later services it can save to.
 */
public class ConfigServices extends JsonSerializable {
    public List<ConfigService> services;
    public List<ConfigService> readLaterServices;
}
