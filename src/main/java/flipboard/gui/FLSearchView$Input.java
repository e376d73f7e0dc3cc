/*
 * Plain constants: typing, the pause timer and search replies each have their own.
 */
package flipboard.gui;

/**
 * What can happen to a search view: the inputs of its state machine.
 */
public enum FLSearchView$Input {
    ENTER_PRESSED, TEXT_CHANGED, DELAY_TIMER_FIRED, SEARCH_ONE_RESULT, SEARCH_RESULTS, SEARCH_COMPLETE,
    LOCAL_SEARCH_COMPLETE
}
