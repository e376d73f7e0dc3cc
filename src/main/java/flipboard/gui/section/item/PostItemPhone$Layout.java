/*
 * Five placements for a post's image on a phone page, chosen by PostItemPhone.
 */
package flipboard.gui.section.item;

/**
 * Where a post's image goes on a phone page, relative to its text.
 */
public enum PostItemPhone$Layout {
    IMAGE_TOP,
    IMAGE_RIGHT,
    IMAGE_RIGHT_FULL_HEIGHT,
    FULL_BLEED,
    NO_IMAGE
}
