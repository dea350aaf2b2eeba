/* Stand-in for the game's equippable component: the slot an item is worn in and the asset it is drawn with. */
package net.minecraft.world.item.equipment;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot, Optional<ResourceKey<EquipmentAsset>> assetId) {
    public static final Codec<Equippable> CODEC = Codec.of(equippable -> {
        JsonObject json = new JsonObject();
        json.addProperty("slot", equippable.slot().getName());
        equippable.assetId().ifPresent(asset -> json.addProperty("asset_id", asset.identifier().toString()));
        return json;
    }, json -> {
        JsonObject object = json.getAsJsonObject();
        // Only the slot and asset id are kept, so fields in the game's JSON such as equip_sound
        // are dropped on read.
        return new Equippable(EquipmentSlot.byName(object.get("slot").getAsString()),
                Optional.ofNullable(object.get("asset_id")).map(id -> asset(Identifier.parse(id.getAsString()))));
    });

    public static ResourceKey<EquipmentAsset> asset(Identifier id) {
        return ResourceKey.create(Registries.EQUIPMENT_ASSET, id);
    }
}
