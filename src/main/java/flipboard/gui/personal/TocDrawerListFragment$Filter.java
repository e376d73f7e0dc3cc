/*
 * Also the data of TocSubEmptyStateView, where only TOPICS selects the topic texts.
 */
package flipboard.gui.personal;

/**
 * Which of the user's sections a {@link TocDrawerListFragment} lists.
 */
public enum TocDrawerListFragment$Filter {
    ALL, PEOPLE, TOPICS
}
