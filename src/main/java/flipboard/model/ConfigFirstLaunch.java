/*
 * A bare JSON holder whose capitalised field names must match the file's keys exactly, since
 * fields are mapped by name; a renamed field would stay null.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * The first launch file: the sections offered to pick from and the ones every new user gets.
 */
public class ConfigFirstLaunch extends JsonSerializable {
    public List<FirstRunSection> SectionsToChooseFrom;
    public List<FirstRunSection> DefaultSections;
    /**
     * Used instead of DefaultSections after the topic picker, when present.
     */
    public List<FirstRunSection> TopicPickerDefaultSections;
}
