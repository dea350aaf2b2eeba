/*
 * Stand-in for the game's item list: the items the mod names and a few a player wears or holds. Each
 * registers its default components (its own item model, and where it is worn) to be bound later.
 */
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.equipment.Equippable;

public final class Items {
    public static final Item DIAMOND = register("diamond", null);
    public static final Item PAPER = register("paper", null);
    public static final Item SHIELD = register("shield", null);
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", null);
    public static final Item TRIDENT = register("trident", null);
    public static final Item MACE = register("mace", null);
    public static final Item BOW = register("bow", null);
    public static final Item CROSSBOW = register("crossbow", null);
    public static final Item DIAMOND_SWORD = register("diamond_sword", null, ItemTags.SWORDS);
    public static final Item DIAMOND_HELMET = register("diamond_helmet", worn(EquipmentSlot.HEAD, "diamond"));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", worn(EquipmentSlot.CHEST, "diamond"));
    public static final Item ELYTRA = register("elytra", worn(EquipmentSlot.CHEST, "elytra"));

    private Items() {
    }

    public static void bootstrap() {
        // loading the class registers the items
    }

    private static Equippable worn(EquipmentSlot slot, String asset) {
        return new Equippable(slot, Optional.of(Equippable.asset(Identifier.withDefaultNamespace(asset))));
    }

    @SafeVarargs
    private static Item register(String name, Equippable equippable, TagKey<Item>... tags) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Item item = new Item(Set.of(tags));
        BuiltInRegistries.ITEM.register(id, item.builtInRegistryHolder());
        // Each item here gets only an item model and, for worn items, an equippable component,
        // while the game's items also carry defaults such as max stack size and enchantments,
        // which read as null from this stub.
        BuiltInRegistries.DATA_COMPONENT_INITIALIZERS.register(Registries.ITEM, id, lookup -> {
            Map<DataComponentType<?>, Object> components = new HashMap<>();
            components.put(DataComponents.ITEM_MODEL, id);
            if (equippable != null) components.put(DataComponents.EQUIPPABLE, equippable);
            return new DataComponentMap(components);
        });
        return item;
    }
}
