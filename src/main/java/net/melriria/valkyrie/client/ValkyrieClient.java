/*
 * Client start-up: registers the world-entry fade layer, attaches the wings layer to every
 * player renderer and captures the player's look on client ticks.
 */
package net.melriria.valkyrie.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;

/**
 * Client entry point: sets up the world-entry fade ({@link SmoothJoin}) and adds the menu wings layer to
 * player renderers.
 */
public final class ValkyrieClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Registers the fade HUD layer once.
        SmoothJoin.init();
        // Adds the wings layer to avatar (player) renderers (see MenuWings).
        LivingEntityRenderLayerRegistrationCallback.EVENT.register((type, renderer, helper, context) -> {
            // Only avatar renderers get the layer; other living-entity renderers are left
            // unchanged.
            if (renderer instanceof AvatarRenderer avatarRenderer)
                helper.register(new MenuWings.Layer(avatarRenderer));
        });
        // Captures the player's look for the title screen (see MenuCharacter).
        ClientTickEvents.END_CLIENT_TICK.register(client -> MenuCharacter.clientTick());
    }
}
