/* Stand-in for DataFixerUpper's serialization format: converts its values to and from JSON trees. */
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    JsonElement toJson(T value);

    T fromJson(JsonElement json);
}
