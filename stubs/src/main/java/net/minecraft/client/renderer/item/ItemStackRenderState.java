/* Stand-in for an item's render state: the model resolved for a stack and how it is held. */
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;

public class ItemStackRenderState {
    private ItemModel model;
    private ItemDisplayContext displayContext = ItemDisplayContext.NONE;

    public void clear() {
        model = null;
        displayContext = ItemDisplayContext.NONE;
    }

    void set(ItemModel model, ItemDisplayContext displayContext) {
        this.model = model;
        this.displayContext = displayContext;
    }

    public void submit(PoseStack pose, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        if (model != null) collector.submitItem(model.id(), displayContext, pose);
    }
}
