/* Stand-in for the client's answer to a resource-pack push. */
package net.minecraft.network.protocol.common;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;

public record ServerboundResourcePackPacket(UUID id, Action action) implements Packet {
    public enum Action {
        SUCCESSFULLY_LOADED, DECLINED, ACCEPTED, DOWNLOADED, INVALID_URL
    }
}
