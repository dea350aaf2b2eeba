/* Stand-in for the game's level-loading screen: closes on the tick its load phase reports ready. */
package net.minecraft.client.gui.screens;

import net.minecraft.client.multiplayer.LevelLoadTracker;
import net.minecraft.network.chat.Component;

public class LevelLoadingScreen extends Screen {
    private final LevelLoadTracker.WaitingForPlayerChunk phase;

    public LevelLoadingScreen(LevelLoadTracker.WaitingForPlayerChunk phase) {
        super(Component.literal("Loading terrain"));
        this.phase = phase;
    }

    @Override
    public void tick() {
        if (phase.isReady()) minecraft.setScreen(null);
    }
}
