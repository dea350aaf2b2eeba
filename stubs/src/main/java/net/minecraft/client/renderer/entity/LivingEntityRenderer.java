/* Stand-in for the game's living-entity renderer: submits its model, then each of its layers. */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

public class LivingEntityRenderer<S, M> implements RenderLayerParent<S, M> {
    protected final M model;
    private final List<RenderLayer<S, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model) {
        this.model = model;
    }

    @Override
    public M getModel() {
        return model;
    }

    public final boolean addLayer(RenderLayer<S, M> layer) {
        return layers.add(layer);
    }

    public List<RenderLayer<S, M>> layers() {
        return layers;
    }

    public void submit(S state, PoseStack pose, SubmitNodeCollector collector, int light) {
        collector.submitModel(model.getClass().getSimpleName(), pose);
        // Each layer gets 0 for both rotation angles, where the game passes the state's head yaw
        // and pitch.
        for (RenderLayer<S, M> layer : layers) layer.submit(pose, collector, light, state, 0f, 0f);
    }
}
