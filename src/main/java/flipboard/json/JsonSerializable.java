/*
 * Gives every model class a JSON text form, and makes toString return that JSON, so printing or
 * logging an object serializes it in full.
 */
package flipboard.json;

/**
 * Base of the model classes that are read from and written as JSON. Their text form is their
 * JSON.
 */
public abstract class JsonSerializable {
    /** The JSON of this object, as JsonSerializationWrapper writes it. */
    public String toJson() {
        return JsonSerializationWrapper.toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }
}
