/*
 * Holds a named page layout and finds the app's layouts by name. getAreas filters a template's
 * areas by orientation, and forName scans the templates loaded on the application instance.
 */
package flipboard.model;

import flipboard.app.FlipboardApplication;
import flipboard.json.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * A page layout of a section: the areas its items are placed in, in item order.
 */
public class SectionPageTemplate extends JsonSerializable {
    public String name;
    public List<SectionPageTemplate$Area> areas;

    /**
     * The areas that have a frame for the orientation, in order. Never null.
     */
    public List<SectionPageTemplate$Area> getAreas(boolean portrait) {
        List<SectionPageTemplate$Area> result = new ArrayList<>();
        if (areas != null) {
            for (SectionPageTemplate$Area area : areas) {
                // Only a null frame leaves an area out here; a frame with too few values is kept,
                // and its getters then give 0.
                if (area.getFrame(portrait) != null) {
                    result.add(area);
                }
            }
        }
        return result;
    }

    /**
     * The app's template of that name, or null.
     */
    public static SectionPageTemplate forName(String name) {
        // sectionPageTemplates must be set on the application instance before this is called. The
        // first template with the name wins, and a null name matches none.
        for (SectionPageTemplate template : FlipboardApplication.instance.sectionPageTemplates) {
            if (template.name != null && template.name.equals(name)) {
                return template;
            }
        }
        return null;
    }
}
