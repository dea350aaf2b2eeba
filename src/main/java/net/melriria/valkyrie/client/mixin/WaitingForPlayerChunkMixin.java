/*
 * Adds an extra condition to the vanilla readiness check of the waiting-for-player-chunk load
 * phase.
 */
package net.melriria.valkyrie.client.mixin;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.melriria.valkyrie.client.SmoothJoin;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Holds the vanilla "waiting for player chunk" phase until {@link SmoothJoin#surroundingsReady} reports the
 * chunks around the player present and the terrain built.
 */
@Mixin(targets = "net.minecraft.client.multiplayer.LevelLoadTracker$WaitingForPlayerChunk")
public abstract class WaitingForPlayerChunkMixin {
    /**
     * The player and level this load phase waits on, passed through to SmoothJoin.
     */
    @Shadow @Final private LocalPlayer player;
    @Shadow @Final private ClientLevel level;

    @Inject(method = "isReady", cancellable = true,
            at = @At("RETURN"))
    private void valkyrie$waitForSurroundings(final CallbackInfoReturnable<Boolean> cir) {
        // Short-circuit: surroundingsReady is consulted only once vanilla reports ready, so its
        // hold timer and 6 s failsafe count from that moment; a vanilla false passes through
        // untouched.
        if (cir.getReturnValueZ() && !SmoothJoin.surroundingsReady(player, level))
            cir.setReturnValue(false);
    }
}
