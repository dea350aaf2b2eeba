/*
 * Drives one shared game through a fake clock: Util.timeSource reads the static millis counter,
 * and tests move time by adding to it. It checks that start-up puts the fade HUD element and a
 * wings layer on the player renderer only, and that the insecure chat warning counts as seen only
 * for Valkyrie hosts. A push whose hash matches the bundled server pack is answered at once with
 * accepted, downloaded and loaded. The loading screen is held until the chunk ring is present and
 * rendered, or for at most six seconds.
 */
package net.melriria.valkyrie.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.minecraft.network.protocol.common.ServerboundResourcePackPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.entity.EntityTypes;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start-up, joining a server, its pack push, the held world entry and the fade, with the game's clock in hand. */
class JoinTest {
    static final String HOST = "mc.server.example";
    static final byte[] PACK = "the bundled server pack".getBytes();
    /**
     * The clock only ever goes forward, and because it is static, time added by one test carries
     * into the tests that run after it.
     */
    static long millis = 1_000_000L;
    static Minecraft mc;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        // The time source gives nanoseconds, so milliseconds are scaled by a million.
        Util.timeSource = () -> millis * 1_000_000L;
        Files.createDirectories(dir.resolve("resourcepacks"));
        // The bytes of this file give the SHA-1 that the push test sends, and the options list it
        // as a selected pack.
        Files.write(dir.resolve("resourcepacks/" + ServerPack.FILE), PACK);
        // Render distance 1 keeps the ring the world entry waits for small; see sendChunks(2)
        // below.
        Files.writeString(dir.resolve("options.txt"), "renderDistance:1\nresourcePacks:[\"vanilla\",\"file/" + ServerPack.FILE + "\"]\n");
        mc = TestGame.start(dir);
    }

    @Test
    void startUpRegistersTheFadeLayerAndTheWingsOnAvatarRenderersOnly() {
        assertTrue(HudElementRegistry.ids().contains(Identifier.fromNamespaceAndPath("valkyrie_client", "join_fade")));
        // The wings layer must be the first layer on the player renderer, and the zombie renderer
        // gets no layers at all.
        assertInstanceOf(MenuWings.Layer.class, mc.getEntityRenderDispatcher().getRenderer(EntityTypes.PLAYER).layers().get(0));
        assertEquals(List.of(), mc.getEntityRenderDispatcher().getRenderer(EntityTypes.ZOMBIE).layers());
    }

    @Test
    void onlyValkyrieHostsMarkTheInsecureChatWarningSeen() {
        // The host match ignores case and the port, and accepts a subdomain of HOST.
        assertTrue(listener("Play.MC.Server.Example:25565").seenInsecureChatWarning());
        assertFalse(listener("other.example.org").seenInsecureChatWarning());
        // With no ServerData at all, the warning is not marked as seen.
        assertFalse(new ClientPacketListener(mc, new Connection(), null).seenInsecureChatWarning());
        // This property makes every server count as a Valkyrie host. It is cleared in finally so
        // later tests in this JVM see the default.
        System.setProperty("valkyrie.serverPack.anyServer", "true");
        try {
            assertTrue(listener("other.example.org").seenInsecureChatWarning());
        } finally {
            System.clearProperty("valkyrie.serverPack.anyServer");
        }
    }

    private static ClientPacketListener listener(String address) {
        return new ClientPacketListener(mc, new Connection(), new ServerData("Server", address));
    }

    @Test
    void aPushOfTheSelectedBundledPackIsAnsweredHereAndAnyOtherGoesTheNormalWay() throws Exception {
        Connection connection = new Connection();
        ClientPacketListener listener = TestGame.join(mc, connection, HOST);
        // The hash is 40 uppercase hex characters, the SHA-1 of the bundled file's bytes.
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(PACK)).toUpperCase();
        UUID bundled = push(listener, hash);
        // All three answers go out at once and in this order, so nothing is downloaded.
        assertEquals(List.of(answer(bundled, ServerboundResourcePackPacket.Action.ACCEPTED),
                answer(bundled, ServerboundResourcePackPacket.Action.DOWNLOADED),
                answer(bundled, ServerboundResourcePackPacket.Action.SUCCESSFULLY_LOADED)), connection.sent());

        connection.sent().clear();
        // Forty zeros is a well-formed hash that matches no file. Only ACCEPTED is sent here, and
        // the rest is left to the normal download.
        UUID other = push(listener, "0".repeat(40));
        assertEquals(List.of(answer(other, ServerboundResourcePackPacket.Action.ACCEPTED)), connection.sent());
        // Accepting the push leaves the server entry with its pack status ENABLED.
        assertEquals(ServerData.ServerPackStatus.ENABLED, listener.getServerData().getResourcePackStatus());

        connection.sent().clear();
        listener.getServerData().setResourcePackStatus(ServerData.ServerPackStatus.DISABLED);
        UUID declined = push(listener, hash);
        // Once the player has disabled server packs, even the bundled pack is declined.
        assertEquals(List.of(answer(declined, ServerboundResourcePackPacket.Action.DECLINED)), connection.sent());
    }

    private static UUID push(ClientPacketListener listener, String hash) {
        UUID id = UUID.randomUUID();
        listener.handleResourcePackPush(new ClientboundResourcePackPushPacket(id, "https://" + HOST + "/pack.zip", hash, true));
        return id;
    }

    private static ServerboundResourcePackPacket answer(UUID id, ServerboundResourcePackPacket.Action action) {
        return new ServerboundResourcePackPacket(id, action);
    }

    @Test
    void worldEntryWaitsForTheRingWithinTheRenderDistanceToBePresentAndBuilt() {
        TestGame.join(mc, new Connection(), HOST);
        // Radius 1 sends five chunks: the centre and its four neighbours.
        sendChunks(1); // the player's own chunk is in: vanilla would go in now
        mc.levelRenderer.renderLevel();
        // Five ticks after a rendered frame are still not enough, because the wider ring is
        // missing.
        for (int tick = 0; tick < 5; tick++) mc.tick();
        assertInstanceOf(LevelLoadingScreen.class, mc.screen);

        // Radius 2 sends 13 chunks, every (dx, dz) with dx² + dz² ≤ 4.
        sendChunks(2); // a render distance of 1 still asks for radius 2
        mc.tick(); // present, but not yet built
        mc.levelRenderer.renderLevel();
        for (int tick = 0; tick < 3; tick++) mc.tick();
        assertInstanceOf(LevelLoadingScreen.class, mc.screen);
        // The test fixes the exact tick on which the screen closes, so any change to how long
        // entry is held shows up here.
        mc.tick();
        assertNull(mc.screen);
    }

    @Test
    void worldEntryGivesUpWaitingAfterSixSeconds() {
        TestGame.join(mc, new Connection(), HOST);
        sendChunks(0);
        mc.tick();
        // Exactly six seconds is still inside the limit; the screen closes only one millisecond
        // later.
        millis += 6_000;
        mc.tick();
        assertInstanceOf(LevelLoadingScreen.class, mc.screen);
        millis += 1;
        mc.tick();
        assertNull(mc.screen);
    }

    private static void sendChunks(int radius) {
        // The chunks sent form a disc rather than a square. Radius 0 sends 1 chunk, 1 sends 5 and
        // 2 sends 13.
        for (int dx = -radius; dx <= radius; dx++)
            for (int dz = -radius; dz <= radius; dz++)
                if (dx * dx + dz * dz <= radius * radius) mc.level.getChunkSource().replaceWithPacketData(dx, dz);
    }

    @Test
    void theJoinFadeDrawsOnceTheLoadingScreenClosesAndEndsAfterItsTime() {
        TestGame.join(mc, new Connection(), HOST);
        // Nothing is drawn while the loading screen is open.
        assertEquals(List.of(), mc.renderFrame(0, 0).drawn);
        mc.setScreen(null);
        // A full-screen fill of 640 by 360. Its alpha is eb (235) at first, falls to 76 (118)
        // after 210 ms, and after 420 ms nothing is drawn.
        assertEquals(List.of("fill 0,0 to 640,360 color eb0a0c18"), mc.renderFrame(0, 0).drawn);
        millis += 210;
        assertEquals(List.of("fill 0,0 to 640,360 color 760a0c18"), mc.renderFrame(0, 0).drawn);
        millis += 210;
        assertEquals(List.of(), mc.renderFrame(0, 0).drawn);
    }
}
