/*
 * Offers static helpers that read and write JSON through one shared Jackson mapper, swallowing I/O
 * and mapping errors by printing them. The mapper binds model classes by their fields alone,
 * skipping getters, setters, creators and annotations. The static block adds a module to it for
 * three model classes. That module pairs one shared serializer with per-class deserializers, which
 * keep fields the model doesn't declare. Readers return null, an empty list or an empty iterator
 * on failure instead of throwing, so callers must check results. Writers return nothing, so a
 * failed write is never reported to the caller.
 */
package flipboard.json;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.VisibilityChecker;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.type.TypeFactory;

import flipboard.model.TocSection;
import flipboard.model.UserState$Data;
import flipboard.model.UserState$MutedAuthor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class JsonSerializationWrapper {
    /**
     * Declared before the static block, so it already exists when that block registers the module
     * on it.
     */
    private static final ObjectMapper mapper = createMapper();

    static {
        SimpleModule module = new SimpleModule();
        // The (de)serializers use a separate mapper that does not have this module registered
        ObjectMapper localMapper = createMapper();
        // One serializer instance is shared by all three classes, while each deserializer is built
        // with its own target class so conversion knows what type to produce.
        JsonSerializationWrapper$PreserveUnknownElementsSerializer serializer = new JsonSerializationWrapper$PreserveUnknownElementsSerializer(localMapper);
        module.addSerializer(TocSection.class, serializer);
        module.addDeserializer(TocSection.class, new JsonSerializationWrapper$PreserveUnknownElementsDeserializer(localMapper, TocSection.class));

        module.addSerializer(UserState$Data.class, serializer);
        module.addDeserializer(UserState$Data.class, new JsonSerializationWrapper$PreserveUnknownElementsDeserializer(localMapper, UserState$Data.class));

        module.addSerializer(UserState$MutedAuthor.class, serializer);
        module.addDeserializer(UserState$MutedAuthor.class, new JsonSerializationWrapper$PreserveUnknownElementsDeserializer(localMapper, UserState$MutedAuthor.class));
        mapper.registerModule(module);
    }

    /**
     * Builds a mapper that reads and writes public fields only, so a model class maps one JSON
     * property per field. Both the shared mapper and the module's inner mapper come from here, so
     * any setting changed here applies to both.
     */
    private static ObjectMapper createMapper() {
        ObjectMapper mapper = new ObjectMapper();
        // Lets servers add properties without breaking older clients; the dropped values survive
        // only for the three classes handled by the module.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // An empty string where an object is expected becomes null rather than a mapping error.
        mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        mapper.disable(MapperFeature.USE_GETTERS_AS_SETTERS);
        mapper.disable(MapperFeature.AUTO_DETECT_GETTERS);
        mapper.disable(MapperFeature.AUTO_DETECT_IS_GETTERS);
        mapper.disable(MapperFeature.AUTO_DETECT_SETTERS);
        mapper.enable(SerializationFeature.CLOSE_CLOSEABLE);
        // Null fields are left out of the output, so a property that was read as absent stays
        // absent when written back.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.enable(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS);

        VisibilityChecker checker = mapper.getVisibilityChecker();
        checker.withGetterVisibility(JsonAutoDetect.Visibility.NONE);
        checker.withSetterVisibility(JsonAutoDetect.Visibility.NONE);
        mapper.setVisibility(checker);

        // Annotations on model classes are ignored, so renaming or hiding a property has to be
        // done through the field itself.
        mapper.disable(MapperFeature.USE_ANNOTATIONS);
        mapper.disable(MapperFeature.AUTO_DETECT_CREATORS);
        mapper.disable(MapperFeature.DEFAULT_VIEW_INCLUSION);
        mapper.disable(MapperFeature.INFER_PROPERTY_MUTATORS);
        // Values are serialized by their declared field type, not their runtime subclass.
        mapper.enable(MapperFeature.USE_STATIC_TYPING);
        mapper.enable(DeserializationFeature.WRAP_EXCEPTIONS);

        return mapper;
    }

    /**
     * Returns null on malformed input or a type mismatch; the error is only printed.
     */
    public static <T> T fromString(String content, Class<T> klass) {
        ObjectReader reader = mapper.readerFor(klass);
        T obj = null;
        try {
            obj = reader.readValue(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Closes the caller's stream in every case, even when reading fails.
     */
    public static <T> T fromStream(InputStream input, Class<T> klass) {
        ObjectReader reader = mapper.readerFor(klass);
        T obj = null;
        try {
            obj = reader.readValue(input);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return obj;
    }

    /**
     * Unlike fromStream, this leaves the stream open; the caller keeps ownership and must close
     * it.
     */
    public static <T> T fromStreamDescriptor(InputStream input, TypeDescriptor<T> descriptor) {
        ObjectReader reader = mapper.readerFor(descriptor);
        T obj = null;
        try {
            obj = reader.readValue(input);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public static <T> T fromBytes(byte[] input, Class<T> klass) {
        return fromStream(new ByteArrayInputStream(input), klass);
    }

    /**
     * Starts from an empty list so a failed parse yields an empty list, not null.
     */
    public static <T> List<T> listFromString(String content, TypeDescriptor<List<T>> descriptor) {
        ObjectReader reader = mapper.readerFor(descriptor);
        List<T> obj = Collections.emptyList();
        try {
            obj = reader.readValue(content);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public static <T> List<T> listFromBytes(byte[] input, TypeDescriptor<List<T>> descriptor) {
        return listFromStream(new ByteArrayInputStream(input), descriptor);
    }

    /**
     * All three catches only print, so any read error ends with the empty-list fallback below. The
     * stream is always closed.
     */
    public static <T> List<T> listFromStream(InputStream input, TypeDescriptor<List<T>> descriptor) {
        ObjectReader reader = mapper.readerFor(descriptor);
        List<T> obj = null;
        try {
            obj = reader.readValue(input);
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Also maps a null result to an empty list, so callers can iterate without a null check.
        return (obj == null) ? Collections.emptyList() : obj;
    }

    /**
     * Accepts a reflective Type, so generic targets such as a parameterized list can be read from
     * a file; returns null on failure.
     */
    public static <T> T fromFile(File input, Type type) {
        TypeFactory factory = mapper.getTypeFactory();
        JavaType javaType = factory.constructType(type);
        ObjectReader reader = mapper.readerFor(javaType);

        T obj = null;
        try {
            obj = reader.readValue(input);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Reads a series of root-level values one at a time. If reading can't even start, an empty
     * iterator is returned, so the result is never null. The stream is not closed here.
     */
    public static <T> JsonIterator<T> iterateStream(InputStream input, Class<T> klass) {
        JsonIterator<T> it = null;
        ObjectReader reader = mapper.readerFor(klass);
        try {
            MappingIterator<T> mappingIterator = reader.readValues(input);
            it = new JsonIterator$JsonIteratorImpl<T>(mappingIterator);
        } catch (IOException e) {
            e.printStackTrace();
            it = new JsonIterator$EmptyJsonIterator<T>();
        }

        return it;
    }

    /**
     * Same as iterateStream but over a byte array.
     */
    public static <T> JsonIterator<T> iteratorFromJson(byte[] input, Class<T> klass) {
        JsonIterator<T> it = null;
        ObjectReader reader = mapper.readerFor(klass);
        try {
            MappingIterator<T> mappingIterator = reader.readValues(input);
            it = new JsonIterator$JsonIteratorImpl<T>(mappingIterator);
        } catch (IOException e) {
            e.printStackTrace();
            it = new JsonIterator$EmptyJsonIterator<T>();
        }

        return it;
    }

    /**
     * Returns null when serialization fails.
     */
    public static String toJson(Object obj) {
        ObjectWriter writer = mapper.writer();

        String json = null;
        try {
            json = writer.writeValueAsString(obj);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Encodes with the platform's default charset, so the bytes can differ between devices.
     */
    public static byte[] toBytes(Object obj) {
        return toJson(obj).getBytes();
    }

    /**
     * Wraps the stream in a writer that uses the default charset. Because writeToWriter closes the
     * writer, the caller's stream is closed too.
     */
    public static void writeToStream(Object obj, OutputStream out) {
        writeToWriter(obj, new OutputStreamWriter(out));
    }

    /**
     * Closes the given writer in every case, so it can't be written to after this call.
     */
    public static void writeToWriter(Object obj, Writer writer) {
        ObjectWriter objectWriter = mapper.writer();

        try {
            objectWriter.writeValue(writer, obj);
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Jackson creates or overwrites the file; failures are only printed.
     */
    public static void writeToFile(Object obj, File file) {
        ObjectWriter objectWriter = mapper.writer();
        try {
            objectWriter.writeValue(file, obj);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
