/* Stand-in for the client's world: its chunks and the registries it was joined with. */
package net.minecraft.client.multiplayer;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ClientChunkCache chunkSource;

    public ClientLevel(ResourceKey<Level> dimension, LevelRenderer renderer) {
        super(dimension);
        this.chunkSource = new ClientChunkCache(renderer);
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    public HolderLookup.Provider registryAccess() {
        // Gives the built-in registries, where the game gives those joined from the server.
        return BuiltInRegistries.LOOKUP;
    }
}
