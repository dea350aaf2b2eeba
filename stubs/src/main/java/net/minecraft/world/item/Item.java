/* Stand-in for the game's item type: its registry holder carries its tags and, once bound, its default components. */
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public class Item {
    private final Holder.Reference<Item> builtInRegistryHolder;

    public Item(Set<TagKey<Item>> tags) {
        this.builtInRegistryHolder = new Holder.Reference<>(this, tags);
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }

    public DataComponentMap components() {
        return builtInRegistryHolder.components();
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}
