/* Stand-in for the world renderer: builds the sections of newly arrived chunks on the next frame. */
package net.minecraft.client.renderer;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.ChunkPos;

public class LevelRenderer {
    private final Set<ChunkPos> unbuilt = ConcurrentHashMap.newKeySet();

    public void onChunkLoaded(ChunkPos pos) {
        unbuilt.add(pos);
    }

    public void renderLevel() {
        unbuilt.clear();
    }

    public boolean hasRenderedAllSections() {
        return unbuilt.isEmpty();
    }
}
