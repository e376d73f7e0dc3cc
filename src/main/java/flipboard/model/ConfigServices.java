package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * The services file: every service the app can link.
 */
public class ConfigServices extends JsonSerializable {
    public List<ConfigService> services;
}
