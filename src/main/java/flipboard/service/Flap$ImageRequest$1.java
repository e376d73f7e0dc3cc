/*
 * Captures the generic type of the covers answer, a result object holding a map of string keys to
 * Images, for JSON parsing.
 */
package flipboard.service;

import flipboard.json.TypeDescriptor;
import flipboard.model.FlapObjectResult;
import flipboard.model.Image;

import java.util.Map;

/** The type of the section covers answer, so its result parses into Images. */
class Flap$ImageRequest$1 extends TypeDescriptor<FlapObjectResult<Map<String, Image>>> {
    final Flap$ImageRequest imageRequest;

    Flap$ImageRequest$1(Flap$ImageRequest request) {
        super();
        this.imageRequest = request;
    }
}
