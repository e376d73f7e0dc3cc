package flipboard.service;

/**
 * One change to the user state, run by User.mutateState under its state lock.
 */
public interface User$StateChanger {
    /**
     * Applies the change and returns whether anything changed, which decides whether a sync
     * follows.
     */
    boolean changeState();
}
