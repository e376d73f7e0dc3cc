/*
 * Captures the generic type List<Magazine> as a TypeDescriptor subclass, holding a reference to
 * its Flap$UserMagazinesRequest.
 */
package flipboard.service;

import flipboard.json.TypeDescriptor;
import flipboard.model.Magazine;

import java.util.List;

class Flap$UserMagazinesRequest$1 extends TypeDescriptor<List<Magazine>> {
    final Flap$UserMagazinesRequest userMagazinesRequest;

    Flap$UserMagazinesRequest$1(Flap$UserMagazinesRequest request) {
        super();
        this.userMagazinesRequest = request;
    }
}
