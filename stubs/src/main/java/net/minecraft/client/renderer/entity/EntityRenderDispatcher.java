/*
 * Stand-in for the game's entity renderer set: builds the player and zombie renderers, lets mods add
 * layers to each through Fabric API's callback, and submits an avatar's render state.
 */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, LivingEntityRenderer<?, ?>> renderers = new LinkedHashMap<>();

    public EntityRenderDispatcher(ItemModelResolver itemModelResolver) {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(itemModelResolver);
        // Only the player and zombie renderers are built, so getRenderer gives null for any other
        // type here; the game builds one for every entity type.
        renderers.put(EntityTypes.PLAYER, new AvatarRenderer(context));
        renderers.put(EntityTypes.ZOMBIE, new LivingEntityRenderer<>(context, new HumanoidModel()));
        renderers.forEach((type, renderer) -> LivingEntityRenderLayerRegistrationCallback.EVENT.invoker()
                .registerRenderers(type, renderer, layer -> addLayer(renderer, layer), context));
    }

    @SuppressWarnings("unchecked")
    private static <S, M> void addLayer(LivingEntityRenderer<S, M> renderer, RenderLayer<?, ?> layer) {
        renderer.addLayer((RenderLayer<S, M>) layer);
    }

    public LivingEntityRenderer<?, ?> getRenderer(EntityType<?> type) {
        return renderers.get(type);
    }

    @SuppressWarnings("unchecked")
    public void submit(AvatarRenderState state, PoseStack pose, SubmitNodeCollector collector) {
        ((LivingEntityRenderer<AvatarRenderState, ?>) renderers.get(state.entityType)).submit(state, pose, collector, OverlayTexture.FULL_BRIGHT);
    }
}
