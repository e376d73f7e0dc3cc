/*
 * Sends a section search and collects the server's streamed categories into one list before
 * calling the observer once with them. All inputs are fixed at construction, and the request times
 * itself from the start of performRequest, so each reported duration includes network and parse
 * time.
 */
package flipboard.service;

import com.squareup.okhttp.Response;

import flipboard.io.NetworkManager;
import flipboard.json.JsonIterator;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.SearchResultCategory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A search for sections. The server answers with a stream of result categories, which the
 * observer gets together, followed by onSearchComplete.
 */
class Flap$SearchRequest extends Flap$FlapRequest {
    final Flap flap;
    private final String query;
    private final Flap$SearchType type;
    private final Flap$SearchObserver observer;
    private final String searchService;
    private final int resultCount;

    Flap$SearchRequest(Flap flap, User user, String query, Flap$SearchType type, Flap$SearchObserver observer, String searchService, int resultCount) {
        super(flap, user);
        this.flap = flap;
        this.query = query;
        this.type = type;
        this.observer = observer;
        this.searchService = searchService;
        this.resultCount = resultCount;
    }

    @Override
    protected final void performRequest() {
        long start = System.currentTimeMillis();
        // A MORE search differs in three ways: its token goes under more instead of service, no
        // limit is sent, and resultCount is handed back as the start row.
        boolean more = this.type == Flap$SearchType.MORE;
        // Example: a FULL search with resultCount 10 sends type=full, service when one is given,
        // and limit=10, while a resultCount of -1 or 0 sends no limit.
        String url = this.flap.buildUrl("/v1/social/sectionSearch", this.user, "q", this.query, "type", this.type.name().toLowerCase(Locale.US),
                more ? "more" : "service", this.searchService, "limit", !more && this.resultCount > 0 ? this.resultCount : null);
        try {
            Response response = Flap.executeRequest(NetworkManager.instance.newRequestBuilder().url(url).build());
            ArrayList<SearchResultCategory> categories = new ArrayList<SearchResultCategory>();
            JsonIterator<SearchResultCategory> iterator = JsonSerializationWrapper.iterateStream(Flap.open(response), SearchResultCategory.class);
            try {
                while (iterator.hasNext()) {
                    SearchResultCategory category = iterator.next();
                    // Null entries from the stream are skipped, so the list can be shorter than
                    // the number of entries read.
                    if (category != null) {
                        categories.add(category);
                    }
                }
            } finally {
                // Closed in finally so the response stream is released even when a category fails
                // to parse.
                iterator.close();
            }
            long duration = System.currentTimeMillis() - start;
            if (more) {
                this.observer.onSearchResultsPaged(this.query, categories, this.resultCount, duration);
            } else {
                this.observer.onSearchResults(this.query, categories, duration);
            }
            // Reached only after the whole stream was read; an IOException skips it and goes to
            // onSearchError.
            this.observer.onSearchComplete(this.query, duration);
        } catch (IOException e) {
            this.observer.onSearchError(e, this.query, System.currentTimeMillis() - start);
        }
    }
}
