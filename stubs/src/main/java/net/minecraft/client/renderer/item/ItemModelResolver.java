/* Stand-in for the game's item model resolver: a stack's item_model component, looked up in the model manager. */
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    private final ModelManager modelManager;

    public ItemModelResolver(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    /**
     * Level, owner and seed are ignored in this stub; the game's item models can use them.
     */
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context,
                                 ClientLevel level, LocalPlayer owner, int seed) {
        state.clear();
        if (stack.isEmpty()) return;
        Identifier model = stack.get(DataComponents.ITEM_MODEL);
        if (model != null) state.set(modelManager.getItemModel(model), context);
    }
}
