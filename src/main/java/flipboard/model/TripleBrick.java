/*
 * A ConfigBrick that carries two more bricks as fields and adds no behavior.
 */
package flipboard.model;

/**
 * Three perRow 3 bricks shown in a row: this one and the second and third columns, either of
 * which may be null.
 */
public class TripleBrick extends ConfigBrick {
    public ConfigBrick secondColumn;
    public ConfigBrick thirdColumn;
}
