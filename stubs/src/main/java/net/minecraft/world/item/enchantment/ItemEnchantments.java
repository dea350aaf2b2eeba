/* Stand-in for the game's enchantments component: enchantment ids with their levels. */
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public record ItemEnchantments(Map<Identifier, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    public static final Codec<ItemEnchantments> CODEC = Codec.of(enchantments -> {
        JsonObject json = new JsonObject();
        enchantments.levels().forEach((id, level) -> json.addProperty(id.toString(), level));
        return json;
    }, json -> {
        Map<Identifier, Integer> levels = new LinkedHashMap<>();
        // Levels are read unchecked here, while the game's codec rejects levels outside 1 to 255.
        json.getAsJsonObject().entrySet().forEach(e -> levels.put(Identifier.parse(e.getKey()), e.getValue().getAsInt()));
        return new ItemEnchantments(levels);
    });

    public boolean isEmpty() {
        return levels.isEmpty();
    }
}
