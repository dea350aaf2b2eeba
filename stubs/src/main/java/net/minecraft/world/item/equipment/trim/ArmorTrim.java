/* Stand-in for the game's armour trim component: a trim material and pattern, here named by their asset names. */
package net.minecraft.world.item.equipment.trim;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;

public record ArmorTrim(Holder<String> material, Holder<String> pattern) {
    public static final Codec<ArmorTrim> CODEC = Codec.of(trim -> {
        JsonObject json = new JsonObject();
        json.addProperty("material", trim.material().value());
        json.addProperty("pattern", trim.pattern().value());
        return json;
    }, json -> new ArmorTrim(Holder.direct(json.getAsJsonObject().get("material").getAsString()),
            Holder.direct(json.getAsJsonObject().get("pattern").getAsString())));
}
