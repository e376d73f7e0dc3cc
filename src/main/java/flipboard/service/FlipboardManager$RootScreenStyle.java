/*
 * getRootScreenStyle picks one from the "settings_tab_homescreen" preference.
 */
package flipboard.service;

/**
 * How the home screen is laid out: a table of contents or tabs.
 */
public enum FlipboardManager$RootScreenStyle {
    TOC,
    TAB
}
