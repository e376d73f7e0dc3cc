/*
 * The lowercased name is sent as the search's type parameter.
 */
package flipboard.service;

/**
 * How much a search asks for: FULL for all results, MEDIUM and MEDIUM2 for the quick results shown
 * while typing, MORE for the next page of one category.
 */
public enum Flap$SearchType {
    FULL,
    MEDIUM,
    MEDIUM2,
    MORE
}
