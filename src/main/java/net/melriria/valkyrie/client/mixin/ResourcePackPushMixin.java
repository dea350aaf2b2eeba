/*
 * Adds two hooks to the client's common packet listener. At the end of construction, it marks the
 * insecure-chat warning as seen when the server address passes ServerPack.isValkyrie. When a
 * resource pack push arrives, it offers the push to ServerPack.onPush just before vanilla parses
 * the pack URL. If onPush returns true, the rest of vanilla handling is cancelled; if it throws,
 * vanilla handling goes on.
 */
package net.melriria.valkyrie.client.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.melriria.valkyrie.client.ServerPack;
import net.melriria.valkyrie.client.SmoothJoin;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Server-pack shortcut: before the pushed pack URL is parsed, {@link ServerPack#onPush} may handle the push
 * itself, in which case the vanilla handling is cancelled. Also quiets the insecure-chat warning on Valkyrie
 * servers ({@link ServerPack#isValkyrie}).
 */
@Mixin(ClientCommonPacketListenerImpl.class)
public abstract class ResourcePackPushMixin {
    @Shadow @Final protected Minecraft minecraft;
    @Shadow @Final protected Connection connection;
    /**
     * May be null; the constructor hook checks it, while onPush receives it as it is.
     */
    @Shadow @Final protected @Nullable ServerData serverData;
    @Shadow protected boolean seenInsecureChatWarning;

    // Valkyrie servers only: mark the insecure-chat warning as already seen; other servers keep vanilla's behavior.
    @Inject(method = "<init>", at = @At("TAIL"))
    private void valkyrie$quietJoin(final CallbackInfo ci) {
        if (serverData != null && ServerPack.isValkyrie(serverData.ip))
            seenInsecureChatWarning = true;
    }

    /**
     * Injected just before the parseResourcePackUrl call, so cancelling skips the URL parse and
     * everything after it in handleResourcePackPush.
     */
    @Inject(method = "handleResourcePackPush", cancellable = true,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/multiplayer/ClientCommonPacketListenerImpl;parseResourcePackUrl(Ljava/lang/String;)Ljava/net/URL;"))
    private void valkyrie$serverPack(final ClientboundResourcePackPushPacket packet, final CallbackInfo ci) {
        // Any Throwable is logged and swallowed without cancelling the callback, so vanilla
        // handling continues.
        try {
            if (ServerPack.onPush(
                    minecraft, connection, serverData, packet.id(), packet.hash()))
                ci.cancel();
        } catch (final Throwable t) { // fall back to the normal path
            SmoothJoin.LOG.warn("[Valkyrie] server pack shortcut failed; using the normal path", t);
        }
    }
}
