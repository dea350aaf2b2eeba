/* Stand-in for the game's item tags; Items puts each item in its tags. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> SWORDS = create("swords");
    public static final TagKey<Item> AXES = create("axes");
    public static final TagKey<Item> SPEARS = create("spears");

    private ItemTags() {
    }

    private static TagKey<Item> create(String name) {
        return new TagKey<>(Registries.ITEM, Identifier.withDefaultNamespace(name));
    }
}
