/* Stand-in for the game's world-entry tracker; only its wait for the player's own chunk. */
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.ChunkPos;

public class LevelLoadTracker {
    public static final class WaitingForPlayerChunk {
        private final LocalPlayer player;
        private final ClientLevel level;

        public WaitingForPlayerChunk(LocalPlayer player, ClientLevel level) {
            this.player = player;
            this.level = level;
        }

        /** Ready once the chunk the player stands in has arrived. */
        public boolean isReady() {
            ChunkPos pos = player.chunkPosition();
            return level.getChunkSource().hasChunk(pos.x(), pos.z());
        }
    }
}
