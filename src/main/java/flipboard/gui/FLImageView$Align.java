/*
 * The two fit modes, which FLImageView turns into centre-crop and fit-centre scaling.
 */
package flipboard.gui;

/**
 * How an {@link FLImageView} fits its image: filling the view (cropping what sticks out) or
 * fitting inside it whole.
 */
public enum FLImageView$Align {
    FILL, FIT
}
