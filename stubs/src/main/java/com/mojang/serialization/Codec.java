/* Stand-in for DataFixerUpper's codec: writes a value to a JSON tree and reads it back, for any DynamicOps. */
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.function.Function;

public interface Codec<A> {
    Codec<Boolean> BOOL = of(JsonPrimitive::new, JsonElement::getAsBoolean);
    Codec<String> STRING = of(JsonPrimitive::new, JsonElement::getAsString);

    JsonElement write(A value, DynamicOps<?> ops);

    A read(JsonElement json, DynamicOps<?> ops);

    /**
     * The ops argument is ignored and values always pass through a JSON tree, whereas library
     * codecs work directly in each ops' own format.
     */
    static <A> Codec<A> of(Function<A, JsonElement> writer, Function<JsonElement, A> reader) {
        return new Codec<>() {
            @Override
            public JsonElement write(A value, DynamicOps<?> ops) {
                return writer.apply(value);
            }

            @Override
            public A read(JsonElement json, DynamicOps<?> ops) {
                return reader.apply(json);
            }
        };
    }

    default <B> Codec<B> xmap(Function<A, B> to, Function<B, A> from) {
        return of(b -> write(from.apply(b), null), json -> to.apply(read(json, null)));
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        try {
            return DataResult.success(ops.fromJson(write(value, ops)));
        } catch (RuntimeException e) {
            return DataResult.error("Could not encode " + value + ": " + e.getMessage());
        }
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            return DataResult.success(read(ops.toJson(input), ops));
        } catch (RuntimeException e) {
            return DataResult.error("Could not parse " + input + ": " + e.getMessage());
        }
    }
}
