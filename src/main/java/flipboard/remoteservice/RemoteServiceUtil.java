/*
 * Maps a partner library category to the remoteid of a first launch topic and registers a Section
 * for it in a static concurrent map, which findServiceSection later reads by that id. getSectionId
 * must run first for a section to be found.
 */
package flipboard.remoteservice;

import flipboard.app.FlipboardApplication;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.Log;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the sections behind the items of the partner library: the topics of the first launch
 * config, by title. Sections found this way are kept, so a screen opened with their id finds
 * them although the user does not follow them.
 */
public class RemoteServiceUtil {
    static final Log log = Log.getLog("remoteservice");
    /**
     * Shared by all threads and never cleared by this class, so an entry lives as long as the
     * process.
     */
    private static final Map<String, Section> serviceSections = new ConcurrentHashMap<String, Section>();

    /**
     * The id of the section for a library category: the first launch topic titled like the
     * category whose feedType, if it has one, is the content type. Null when the locale's
     * language is not the app's (the config is the app's locale's) or no topic matches.
     */
    public static String getSectionId(String category, Locale locale, FLFeedItemContentProvider.ContentType contentType) {
        // Only the language is compared, so en_GB matches an app locale of en_US.
        if (!locale.getLanguage().equals(FlipboardApplication.instance.locale.getLanguage())) {
            return null;
        }
        ConfigFirstLaunch config;
        try {
            config = FlipboardManager.instance.getFirstLaunchConfig();
        } catch (Exception e) {
            // An IOException when the config can't be had.
            log.warning("no first launch config: %s", e);
            return null;
        }
        if (config == null || config.SectionsToChooseFrom == null) {
            return null;
        }
        for (FirstRunSection topic : config.SectionsToChooseFrom) {
            // The first matching topic wins. A topic without a feedType fits any content type; for
            // example, a topic titled "Tech" with no feedType answers category "tech" for both
            // Article and Video.
            if (topic.remoteid != null && category.equalsIgnoreCase(topic.title)
                    && (topic.feedType == null || topic.feedType.equalsIgnoreCase(contentType.name()))) {
                // An existing entry is kept, so a Section already registered under this id stays
                // the one that is found.
                if (!serviceSections.containsKey(topic.remoteid)) {
                    serviceSections.put(topic.remoteid, new Section(topic, topic.title));
                }
                return topic.remoteid;
            }
        }
        return null;
    }

    /** The section found by {@link #getSectionId} under this id, or null. */
    public static Section findServiceSection(String sectionId) {
        return serviceSections.get(sectionId);
    }
}
