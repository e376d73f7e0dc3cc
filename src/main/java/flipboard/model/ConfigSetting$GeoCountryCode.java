package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * Settings for one country, keyed by its code in ConfigSetting.geoCountryCode. No client code
 * reads its contents yet.
 */
public class ConfigSetting$GeoCountryCode extends JsonSerializable {
}
