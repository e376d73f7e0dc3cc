/*
 * Turns each queued section into its Section's remote id, the form in which the server is asked
 * for it.
 */
package flipboard.service;

import java.util.function.Function;

/** Maps a queued section to the id sent in the "sections" parameter. */
class Flap$UpdateRequest$1 implements Function<Flap$SectionInfo, String> {
    final Flap$UpdateRequest request;

    Flap$UpdateRequest$1(Flap$UpdateRequest request) {
        this.request = request;
    }

    @Override
    public String apply(Flap$SectionInfo sectionInfo) {
        return sectionInfo.section.getRemoteId();
    }
}
