/*
 * Writes an object by merging two JSON trees: the elements it was read with, and the tree of its
 * current fields, with the current fields winning. It needs the value to implement
 * PreserveUnknownElements, and it uses the mapper it was built with for both trees.
 */
package flipboard.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.node.ObjectNode;

import flipboard.model.FLObject;
import flipboard.model.PreserveUnknownElements;

import java.io.IOException;

/**
 * Writes the classes that keep their unknown JSON elements. It writes through a mapper without
 * this module, so it does not call itself; the deserializer beside it reads them the same way.
 * It starts from the elements as read and lays the current fields over them, so that elements
 * this client does not know are written back.
 */
final class JsonSerializationWrapper$PreserveUnknownElementsSerializer extends JsonSerializer<Object> {
    private final ObjectMapper mapper;

    JsonSerializationWrapper$PreserveUnknownElementsSerializer(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        ObjectNode tree = mapper.valueToTree(value);
        // The cast throws ClassCastException if this serializer is used for a class that does not
        // implement PreserveUnknownElements.
        FLObject read = ((PreserveUnknownElements) value).getUnknownElements();
        // With no kept elements, only the current fields are written.
        if (read != null) {
            ObjectNode merged = mapper.valueToTree(read);
            // setAll replaces keys that have the same name, so current values win; e.g. kept {a:1,
            // x:9} and current {a:2} give {a:2, x:9}.
            merged.setAll(tree);
            tree = merged;
        }
        gen.writeTree(tree);
    }
}
