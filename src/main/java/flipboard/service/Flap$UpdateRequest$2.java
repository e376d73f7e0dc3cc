/*
 * Like Flap$UpdateRequest$1, but for bare Section objects, returning each one's remote id for the
 * request URL.
 */
package flipboard.service;

import java.util.function.Function;

/** Maps a cover section to the id sent in the "coverSections" parameter. */
class Flap$UpdateRequest$2 implements Function<Section, String> {
    final Flap$UpdateRequest request;

    Flap$UpdateRequest$2(Flap$UpdateRequest request) {
        this.request = request;
    }

    @Override
    public String apply(Section section) {
        return section.getRemoteId();
    }
}
