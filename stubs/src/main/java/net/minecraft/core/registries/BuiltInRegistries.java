/* Stand-in for the game's built-in registries: items and component types, filled as their classes load. */
package net.minecraft.core.registries;

import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentInitializers;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();
    public static final DataComponentInitializers DATA_COMPONENT_INITIALIZERS = new DataComponentInitializers();
    /** The built-in registries by key. */
    public static final HolderLookup.Provider LOOKUP = key -> {
        // Only items and component types are found and any other key throws, though the game has
        // many more built-in registries.
        Registry<?> registry = Map.of(Registries.ITEM, ITEM, Registries.DATA_COMPONENT_TYPE, DATA_COMPONENT_TYPE).get(key);
        if (registry == null) throw new IllegalStateException("Missing registry " + key);
        return registry;
    };

    static {
        DataComponents.bootstrap();
        Items.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
