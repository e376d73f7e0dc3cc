/*
 * A bare JSON holder; both lists are mapped by field name and keep the order of the file.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * The content guide file: its folders of sections and the editions it is offered in.
 */
public class ConfigContentGuide extends JsonSerializable {
    public List<ConfigFolder> sections;
    public List<ConfigEdition> editions;
}
