/* Stand-in for the armour layer's rule of what it draws in a slot. */
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

public final class HumanoidArmorLayer {
    private HumanoidArmorLayer() {
    }

    /** Whether the stack is worn in that slot, and so drawn as armour there. */
    public static boolean shouldRender(ItemStack stack, EquipmentSlot slot) {
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        return equippable != null && equippable.slot() == slot;
    }
}
