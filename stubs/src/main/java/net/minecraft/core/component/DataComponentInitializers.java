/*
 * Stand-in for the game's default-component initializers: each registered entry's default components,
 * built against a registry lookup and bound to the entry when applied.
 */
package net.minecraft.core.component;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DataComponentInitializers {
    private record Initializer(ResourceKey<?> registry, Identifier id, Function<HolderLookup.Provider, DataComponentMap> components) {
    }

    private final List<Initializer> initializers = new ArrayList<>();

    public <T> void register(ResourceKey<Registry<T>> registry, Identifier id, Function<HolderLookup.Provider, DataComponentMap> components) {
        initializers.add(new Initializer(registry, id, components));
    }

    public List<PendingComponents> build(HolderLookup.Provider lookup) {
        return initializers.stream().map(init -> {
            Holder.Reference<?> holder = lookup.lookupOrThrow(init.registry()).get(init.id());
            DataComponentMap components = init.components().apply(lookup);
            return new PendingComponents(init.registry(), () -> holder.bindComponents(components));
        }).toList();
    }

    public record PendingComponents(ResourceKey<?> key, Runnable binder) {
        public void apply() {
            binder.run();
        }
    }
}
