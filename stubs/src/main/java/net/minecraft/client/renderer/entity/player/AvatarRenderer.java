/* Stand-in for the game's player renderer: the model and its layers, then the items in both hands. */
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;

public class AvatarRenderer extends LivingEntityRenderer<AvatarRenderState, PlayerModel> {
    public AvatarRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel());
    }

    @Override
    public void submit(AvatarRenderState state, PoseStack pose, SubmitNodeCollector collector, int light) {
        super.submit(state, pose, collector, light);
        // Hands are submitted after every layer here, right then left; the game draws them with a
        // held-item layer.
        state.rightHandItemState.submit(pose, collector, light, OverlayTexture.NO_OVERLAY, state.outlineColor);
        state.leftHandItemState.submit(pose, collector, light, OverlayTexture.NO_OVERLAY, state.outlineColor);
    }
}
