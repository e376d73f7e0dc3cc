/*
 * Adds only childBrick, a second ConfigBrick, to the inherited fields.
 */
package flipboard.model;

/**
 * Two perRow 2 bricks shown side by side: this one and childBrick, which may be null.
 */
public class DualBrick extends ConfigBrick {
    public ConfigBrick childBrick;
}
