/*
 * A generic envelope; result takes the type given when reading, e.g. through a TypeDescriptor
 * subclass.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * The envelope of a server answer: whether it succeeded, the message when it did not, and the
 * payload.
 */
public class FlapObjectResult<T> extends JsonSerializable {
    public boolean success;
    public String errormessage;
    public T result;
}
