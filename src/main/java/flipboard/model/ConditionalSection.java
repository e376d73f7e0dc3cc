/*
 * Holds data only; the class itself does no matching against devices and no inserting.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * A first launch section added only on matching devices, at index (or at the end when index is
 * negative).
 */
public class ConditionalSection extends JsonSerializable {
    public FirstRunSection section;
    /**
     * Defaults to -1, so a file that leaves out index puts the section at the end.
     */
    public int index = -1;
    /**
     * Null matches every device.
     */
    public ConditionalSection.Conditions conditions;

    /**
     * A device matches when any list names its model, brand, locale or maker.
     */
    public static class Conditions extends JsonSerializable {
        public List<String> devices;
        public List<String> brands;
        public List<String> locales;
        public List<String> manufacturers;
    }
}
