/* Stand-in for the game's equipment asset type (the look of worn equipment), used as a key type only. */
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
