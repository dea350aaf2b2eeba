/* Stand-in for the game's registry: entries by id, each in a holder. */
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();

    public T register(Identifier id, Holder.Reference<T> holder) {
        if (byId.putIfAbsent(id, holder) != null) throw new IllegalStateException("Duplicate registration " + id);
        ids.put(holder.value(), id);
        return holder.value();
    }

    public T register(Identifier id, T value) {
        return register(id, new Holder.Reference<>(value, Set.of()));
    }

    public Identifier getKey(T value) {
        return ids.get(value);
    }

    /**
     * Gives null for an unknown id; the game's registry returns an empty Optional here.
     */
    public Holder.Reference<T> get(Identifier id) {
        return byId.get(id);
    }

    public T getValue(Identifier id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder != null ? holder.value() : null;
    }
}
