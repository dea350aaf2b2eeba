/*
 * Stand-in for the client's packet handling common to all phases: the resource-pack push. An accepted
 * pack is answered ACCEPTED and left to the game's downloader, which is not rebuilt here.
 */
package net.minecraft.client.multiplayer;

import java.net.URI;
import java.net.URL;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.minecraft.network.protocol.common.ServerboundResourcePackPacket;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ClientCommonPacketListenerImpl {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientCommonPacketListenerImpl.class);

    protected final Minecraft minecraft;
    protected final Connection connection;
    protected final @Nullable ServerData serverData;
    protected boolean seenInsecureChatWarning;

    protected ClientCommonPacketListenerImpl(Minecraft minecraft, Connection connection, @Nullable ServerData serverData) {
        this.minecraft = minecraft;
        this.connection = connection;
        this.serverData = serverData;
    }

    public @Nullable ServerData getServerData() {
        return serverData;
    }

    public boolean seenInsecureChatWarning() {
        return seenInsecureChatWarning;
    }

    public void handleResourcePackPush(ClientboundResourcePackPushPacket packet) {
        UUID id = packet.id();
        URL url = parseResourcePackUrl(packet.url());
        if (url == null) {
            connection.send(new ServerboundResourcePackPacket(id, ServerboundResourcePackPacket.Action.INVALID_URL));
            return;
        }
        ServerData.ServerPackStatus status = serverData != null ? serverData.getResourcePackStatus() : ServerData.ServerPackStatus.PROMPT;
        // The packet's required flag is ignored in this stub, and PROMPT only logs and sends no
        // answer, where the game opens a confirmation screen for the player.
        switch (status) {
            case ENABLED -> {
                connection.send(new ServerboundResourcePackPacket(id, ServerboundResourcePackPacket.Action.ACCEPTED));
                LOGGER.info("Downloading server pack {} from {}", packet.hash(), url);
            }
            case DISABLED -> connection.send(new ServerboundResourcePackPacket(id, ServerboundResourcePackPacket.Action.DECLINED));
            case PROMPT -> LOGGER.info("Asking the player whether to use the server pack from {}", url);
        }
    }

    private static @Nullable URL parseResourcePackUrl(String url) {
        try {
            URL parsed = new URI(url).toURL();
            String protocol = parsed.getProtocol();
            return "http".equals(protocol) || "https".equals(protocol) ? parsed : null;
        } catch (Exception e) {
            return null;
        }
    }
}
