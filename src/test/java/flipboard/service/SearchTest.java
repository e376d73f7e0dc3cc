/*
 * Runs searches the way the app's search view does, through FLSearchManager. Server searches go to
 * StubServer and come back as categories. The Observer holds them until onSearchComplete and then
 * hands them over in an AtomicReference that await polls. Local searches match the signed-in
 * user's sections and magazines. The helpers remote, local and titles reduce both kinds of result
 * to title lists so the tests can compare them as strings.
 */
package flipboard.service;

import flipboard.model.SearchResultCategory;
import flipboard.model.SearchResultItem;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static flipboard.service.OnStubServer.await;
import static flipboard.service.OnStubServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Searching, as the search view runs it through FLSearchManager: the server's sections whose titles
 * match, and the user's own sections and magazines matched locally; then the rules of both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class SearchTest {
    @Test
    public void serverSearchReturnsMatchingTitles() {
        // A FULL server search needs no sign-in.
        List<String> found = titles(remote("garden", Flap$SearchType.FULL));
        assertTrue(found.toString(), found.contains("Garden Notes"));
        assertFalse(found.toString(), found.contains("Night Sky"));
    }

    @Test
    public void localSearchMatchesTheUsersSectionsAndMagazines() {
        User user = signIn("rowan@example.org", "river-stone-3");
        // The wait for the magazines is needed because the local search below must find a magazine
        // title.
        await("the user's magazines", () -> !user.getMagazines().isEmpty());
        user.addSection(new Section("topic/night-sky", "Night Sky", "flipboard", null, false), false, false, "test");
        // Upper-case "NIGHT" finds "Night Sky", so the match ignores case; the whole list must be
        // just that title.
        assertEquals("[Night Sky]", titles(local(new FLSearchManager(RuntimeEnvironment.getApplication(), true), "NIGHT")).toString());
        // A magazine title is matched as well as a section title.
        assertEquals("[Field Journal]", titles(local(new FLSearchManager(RuntimeEnvironment.getApplication(), true), "journal")).toString());
    }

    /** Local matches are the first three distinct ones, and hidden sections are never offered. */
    @Test
    public void localSearchKeepsThreeDistinctShownMatches() {
        User user = signIn("avery@example.org", "maple-leaf-7");
        for (String id : new String[]{"a", "b", "c", "d"}) {
            user.addSection(new Section("topic/pond-" + id, "Pond " + id, "flipboard", null, false), false, false, "test");
        }
        // Adding pond-a a second time gives a duplicate id, which the distinct check below guards
        // against.
        user.addSection(new Section("topic/pond-a", "Pond a", "flipboard", null, false), false, false, "test");
        Section hidden = new Section("topic/pond-hidden", "Pond hidden", "flipboard", null, false);
        // placeholder marks the section as hidden.
        hidden.meta.placeholder = true;
        user.addSection(hidden, false, false, "test");
        List<String> ids = new ArrayList<String>();
        for (SearchResultItem item : local(new FLSearchManager(RuntimeEnvironment.getApplication(), true), "pond")) {
            ids.add(String.valueOf(item.remoteid));
        }
        // Five sections match "pond": a to d and the hidden one. The result must hold three, with
        // no repeated id and without the hidden one.
        assertEquals(3, ids.size());
        assertEquals(3, new java.util.HashSet<String>(ids).size());
        assertFalse(ids.contains("topic/pond-hidden"));
    }

    /** A category's "more" row asks for its next page, which comes to the observer as a page. */
    @Test
    public void moreResultsPageThroughOneCategory() {
        // A MEDIUM search for "e" is expected to put the "topic" category first; its moreResult
        // leads to the next page.
        SearchResultCategory topics = remote("e", Flap$SearchType.MEDIUM).get(0);
        assertEquals("topic", topics.category);
        AtomicReference<Object> outcome = new AtomicReference<Object>();
        Observer observer = new Observer(outcome);
        new FLSearchManager(RuntimeEnvironment.getApplication(), true).search("e", Flap$SearchType.MORE, observer, topics.moreResult, 4);
        await("the next page", () -> outcome.get() != null);
        // paged is set only in onSearchResultsPaged, so the answer came as a page.
        assertTrue(observer.paged);
        List<String> next = titles((List<?>) outcome.get());
        assertFalse(next.isEmpty());
        // No title from the first page may appear again on the next.
        for (String title : titles(java.util.Collections.singletonList(topics))) {
            assertFalse(title + " came again", next.contains(title));
        }
    }

    /** With the server gone the observer hears of the error, not of results. */
    @Test
    public void searchWithoutServerReportsError() {
        StubServer.stop();
        AtomicReference<Object> outcome = new AtomicReference<Object>();
        // The null more-result and -1 are the same arguments remote() passes for a plain search.
        new FLSearchManager(RuntimeEnvironment.getApplication(), true).search("garden", Flap$SearchType.FULL, new Observer(outcome), null, -1);
        await("the search", () -> outcome.get() != null);
        // A Throwable outcome can only come from onSearchError.
        assertTrue("got " + outcome.get(), outcome.get() instanceof Throwable);
    }

    private static List<SearchResultCategory> remote(String query, Flap$SearchType type) {
        AtomicReference<Object> outcome = new AtomicReference<Object>();
        new FLSearchManager(RuntimeEnvironment.getApplication(), true).search(query, type, new Observer(outcome), null, -1);
        await("the search", () -> outcome.get() != null);
        // On failure the outcome is the Throwable, which becomes the cause of the AssertionError.
        if (!(outcome.get() instanceof List)) {
            throw new AssertionError("the search failed", (Throwable) outcome.get());
        }
        @SuppressWarnings("unchecked")
        List<SearchResultCategory> categories = (List<SearchResultCategory>) outcome.get();
        return categories;
    }

    private static List<SearchResultItem> local(FLSearchManager manager, String query) {
        AtomicReference<List<SearchResultItem>> outcome = new AtomicReference<List<SearchResultItem>>();
        // The outcome is read right after the call, so the callback must run before searchLocal
        // returns; otherwise this returns null.
        manager.searchLocal(query, (items, ids) -> outcome.set(items));
        return outcome.get();
    }

    /**
     * Each category is flattened into its items' titles, and a plain item gives its own title; any
     * other type fails the cast.
     */
    private static List<String> titles(List<?> results) {
        List<String> titles = new ArrayList<String>();
        for (Object result : results) {
            if (result instanceof SearchResultCategory) {
                for (SearchResultItem item : ((SearchResultCategory) result).searchResultItems) {
                    titles.add(item.title);
                }
            } else {
                titles.add(((SearchResultItem) result).title);
            }
        }
        return titles;
    }

    /** Keeps the results once the search is complete, or the error. */
    private static final class Observer implements Flap$SearchObserver {
        private final AtomicReference<Object> outcome;
        /**
         * Results and pages arrive before onSearchComplete, so they are held here and published
         * only at completion.
         */
        private List<SearchResultCategory> results;
        boolean paged;

        Observer(AtomicReference<Object> outcome) {
            this.outcome = outcome;
        }

        @Override
        public void onSearchResults(String query, List<SearchResultCategory> searchResults, long duration) {
            results = searchResults;
        }

        @Override
        public void onSearchResultsPaged(String query, List<SearchResultCategory> searchResults, int start, long duration) {
            results = searchResults;
            paged = true;
        }

        @Override
        public void onSearchOneResult(String query, SearchResultItem item) {
        }

        @Override
        public void onSearchComplete(String query, long duration) {
            // If completion comes with no results callback before it, results is null, outcome
            // stays unset, and the caller's await keeps waiting.
            outcome.set(results);
        }

        @Override
        public void onSearchError(Throwable exception, String query, long duration) {
            outcome.set(exception);
        }
    }
}
