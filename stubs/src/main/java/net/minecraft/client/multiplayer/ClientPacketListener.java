/*
 * Stand-in for the client's in-game packet handling: the login (world, player, game mode and the
 * loading screen) and the tab list.
 */
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponentInitializers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class ClientPacketListener extends ClientCommonPacketListenerImpl {
    private final Map<UUID, PlayerInfo> playerInfoMap = new HashMap<>();

    public ClientPacketListener(Minecraft minecraft, Connection connection, @Nullable ServerData serverData) {
        super(minecraft, connection, serverData);
    }

    public void handleLogin(GameProfile profile, ResourceKey<Level> dimension, GameType gameType) {
        ClientLevel level = new ClientLevel(dimension, minecraft.levelRenderer);
        // The joined registries give the items their default components.
        if (!Items.DIAMOND.builtInRegistryHolder().areComponentsBound())
            BuiltInRegistries.DATA_COMPONENT_INITIALIZERS.build(level.registryAccess()).forEach(DataComponentInitializers.PendingComponents::apply);
        minecraft.level = level;
        minecraft.player = new LocalPlayer(this, profile);
        minecraft.gameMode = new MultiPlayerGameMode(gameType);
        minecraft.setScreen(new LevelLoadingScreen(new LevelLoadTracker.WaitingForPlayerChunk(minecraft.player, level)));
    }

    public void handlePlayerInfoUpdate(GameProfile profile) {
        // Takes one profile per call, and a repeated UUID replaces its entry; the game's handler
        // takes a packet of actions and entries.
        playerInfoMap.put(profile.id(), new PlayerInfo(profile));
    }

    public @Nullable PlayerInfo getPlayerInfo(UUID id) {
        return playerInfoMap.get(id);
    }
}
