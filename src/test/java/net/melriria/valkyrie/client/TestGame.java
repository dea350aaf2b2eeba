package net.melriria.valkyrie.client;

import com.google.common.collect.ImmutableMultimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.PropertyMap;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.Connection;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/** Starts the game the way the stand-in launcher does, once per test class (each class runs in its own JVM). */
final class TestGame {
    static final UUID ME = UUID.fromString("00000000-0000-0000-0000-000000000001");
    static final GameProfile PROFILE = new GameProfile(ME, "Tester", new PropertyMap(ImmutableMultimap.of()));

    private TestGame() {
    }

    static Minecraft start(Path gameDir) {
        FabricLoaderImpl.INSTANCE.setGameDir(gameDir);
        return new Minecraft(gameDir, new User("Tester", ME), (id, requireSecure) -> null);
    }

    /** Connects to the address and logs in to the overworld in survival, listed in the tab list. */
    static ClientPacketListener join(Minecraft mc, Connection connection, String address) {
        ClientPacketListener listener = new ClientPacketListener(mc, connection, new ServerData("Server", address));
        listener.handleLogin(PROFILE, Level.OVERWORLD, GameType.SURVIVAL);
        listener.handlePlayerInfoUpdate(PROFILE);
        return listener;
    }

    /** Frames until the menu character is drawn (it waits for its look to load), at most two seconds. */
    static List<String> frameWithCharacter(Minecraft mc) throws InterruptedException {
        List<String> drawn = List.of();
        for (int frame = 0; frame < 100 && drawn.stream().noneMatch(line -> line.startsWith("entity")); frame++) {
            drawn = mc.renderFrame(100, 150).drawn;
            Thread.sleep(20);
        }
        return drawn;
    }
}
