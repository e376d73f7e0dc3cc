package flipboard.model;

/**
 * Stats revision data structure
 *
 */
public class FlipResponse$FlipStats {
    /**
     * Holds only the stats version number.
     */
    public int version;
}
