/*
 * Gives JSON models one FLObject slot shared by a getter and a setter. Nothing here copies or
 * merges that object, so whoever calls setUnknownElements owns what getUnknownElements later
 * returns.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * Base for objects that keep every element of the JSON they were read from, so that fields this
 * client does not know survive a read and a write back. The preserve-unknown deserializer hands
 * the object, as read, to setUnknownElements; the matching serializer starts from
 * getUnknownElements and lays the current fields over it.
 */
public abstract class PreserveUnknownElements extends JsonSerializable {
    /**
     * The object as last read, known fields included. Transient, so it is never written as a
     * field of its own.
     */
    public transient FLObject _more;

    public void setUnknownElements(FLObject node) {
        // Keeps the reference as given, not a copy, so later changes to node show through here.
        _more = node;
    }

    /**
     * Null for an object that was built here rather than read.
     */
    public FLObject getUnknownElements() {
        return _more;
    }
}
