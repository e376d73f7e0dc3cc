/*
 * Maps a navigation-source name to a SectionNavFrom constant. An exact constant name wins; three
 * other names map to fixed constants; anything else, including null, returns null.
 */
package flipboard.usage;

import flipboard.model.UsageEventV2$SectionNavFrom;

public class UsageV2MigrationHelper {
    public static UsageEventV2$SectionNavFrom toSectionNavFrom(String name) {
        for (UsageEventV2$SectionNavFrom from : UsageEventV2$SectionNavFrom.values()) {
            if (from.name().equals(name)) {
                return from;
            }
        }
        if ("masthead".equals(name)) {
            return UsageEventV2$SectionNavFrom.fast_section_switcher;
        }
        if ("contentGuide".equals(name)) {
            return UsageEventV2$SectionNavFrom.content_guide;
        }
        if ("sectionItem".equals(name)) {
            return UsageEventV2$SectionNavFrom.content_guide_brick;
        }
        return null;
    }
}
