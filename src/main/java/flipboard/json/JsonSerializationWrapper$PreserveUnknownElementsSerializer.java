package flipboard.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Writes the classes that keep their unknown JSON elements. It writes through a mapper without
 * this module, so it does not call itself; the deserializer beside it reads them the same way.
 */
final class JsonSerializationWrapper$PreserveUnknownElementsSerializer extends JsonSerializer<Object> {
    private final ObjectMapper mapper;

    JsonSerializationWrapper$PreserveUnknownElementsSerializer(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeTree(mapper.valueToTree(value));
    }
}
