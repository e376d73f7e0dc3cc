/*
 * Fetches the default section lists and parses them straight from the response stream into a map
 * from locale to sections. Unlike most requests it takes the user from the manager, and it reports
 * an empty parse as a failure rather than passing null on.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.json.TypeDescriptor;
import flipboard.model.DefaultSectionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/** Loads the default sections for new users, as lists by locale ("en", "fr_FR", ...). */
public class Flap$DefaultSectionsRequest extends Flap$FlapRequest {
    final Flap flap;
    private Flap$TypedResultObserver<Map<String, List<DefaultSectionInfo>>> observer;

    public Flap$DefaultSectionsRequest(FlipboardManager manager) {
        super(manager.getFlap(), manager.user);
        this.flap = manager.getFlap();
    }

    public final void submit(Flap$TypedResultObserver<Map<String, List<DefaultSectionInfo>>> observer) {
        this.observer = observer;
        super.submit();
    }

    @Override
    protected final void performRequest() {
        Map<String, List<DefaultSectionInfo>> result = null;
        try {
            // Flap.open throws for any status other than 200, which lands in the catch below.
            InputStream in = Flap.open(Flap.executeRequest(NetworkManager.instance.newRequestBuilder().url(this.flap.buildUrl("/v1/flipboard/defaultSections", this.user)).build()));
            try {
                // An anonymous subclass is needed because the generic map type cannot be written
                // as a Class literal.
                result = JsonSerializationWrapper.fromStreamDescriptor(in, new TypeDescriptor<Map<String, List<DefaultSectionInfo>>>() {
                });
            } finally {
                // Closed in finally so the stream is released even when parsing throws.
                in.close();
            }
        } catch (IOException e) {
            this.observer.notifyFailure(e.getMessage());
            return;
        }
        if (result != null) {
            this.observer.notifySuccess(result);
        } else {
            this.observer.notifyFailure("Unexpected null response from flap");
        }
    }
}
