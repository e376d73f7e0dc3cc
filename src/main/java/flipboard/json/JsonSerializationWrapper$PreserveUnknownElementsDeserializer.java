/*
 * Turns a JSON value into a model object while keeping the whole parsed tree. It reads the value
 * once as an FLObject through the parser's codec, converts that tree into the target class with
 * the mapper given at construction, and then hands the same tree to the result through
 * setUnknownElements.
 */
package flipboard.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;

import flipboard.model.FLObject;
import flipboard.model.PreserveUnknownElements;

import java.io.IOException;

final class JsonSerializationWrapper$PreserveUnknownElementsDeserializer<T extends PreserveUnknownElements> extends JsonDeserializer<T> {

    private final Class<T> targetClass;
    private final ObjectMapper mapper;

    JsonSerializationWrapper$PreserveUnknownElementsDeserializer(ObjectMapper mapper, Class<T> targetClass) {
        this.targetClass = targetClass;
        this.mapper = mapper;
    }

    @Override
    public final T deserialize(JsonParser jsonParser, DeserializationContext ctxt) throws IOException {
        ObjectCodec codec = jsonParser.getCodec();

        // Without a codec the tree can't be read, so deserialization fails at once instead of
        // returning a partly filled object.
        if (codec != null) {
            FLObject node = codec.readValue(jsonParser, FLObject.class);
            // Conversion must go through a mapper that lacks this deserializer; otherwise
            // converting to targetClass would call deserialize again without end.
            T target = mapper.convertValue(node, targetClass);
            target.setUnknownElements(node);
            return target;
        } else {
            throw new IllegalStateException("No ObjectCodec defined for parser, needed for deserialization");
        }
    }

}
