package flipboard.json;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Carries a full generic type, such as {@code List<FeedItem>}, to the JSON reader: subclass it with
 * the type as argument ({@code new TypeDescriptor<List<FeedItem>>() {}}).
 */
public abstract class TypeDescriptor<T> extends TypeReference<T> {
}
