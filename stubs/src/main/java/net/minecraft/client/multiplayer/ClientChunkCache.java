/* Stand-in for the client's chunk store: which chunks the server has sent. */
package net.minecraft.client.multiplayer;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.world.level.ChunkPos;

public class ClientChunkCache {
    private final Set<ChunkPos> chunks = ConcurrentHashMap.newKeySet();
    private final LevelRenderer renderer;

    public ClientChunkCache(LevelRenderer renderer) {
        this.renderer = renderer;
    }

    public boolean hasChunk(int x, int z) {
        return chunks.contains(new ChunkPos(x, z));
    }

    /** A chunk arrived from the server; the renderer builds its sections on a later frame. */
    public void replaceWithPacketData(int x, int z) {
        ChunkPos pos = new ChunkPos(x, z);
        if (chunks.add(pos)) renderer.onChunkLoaded(pos);
    }
}
