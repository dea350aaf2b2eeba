/*
 * Tests the menu character look. On client ticks on a Valkyrie server, in survival or adventure,
 * alive and outside the lobby world, the player's account, name, main arm, items, wings and world
 * are written to menu-character.json. The file is written only when the look differs from the one
 * already saved. After a disconnect, the title screen shows the saved look on a pedestal at the
 * right with the buttons moved left, but only when its account matches the session. Every test
 * shares one game and one file, so each test first writes or deletes the file to set the state it
 * needs.
 */
package net.melriria.valkyrie.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The look captured on client ticks and shown on the title screen. */
class MenuCharacterTest {
    static Minecraft mc;
    static Path file;

    @BeforeAll
    static void start(@TempDir Path dir) {
        mc = TestGame.start(dir);
        // The file the capture writes and the title screen reads.
        file = dir.resolve("config/valkyrie/menu-character.json");
    }

    /**
     * An elytra whose equippable asset is valkyrie:raven_wings, which MenuWings maps to the raven
     * skin. MenuWingsTest reuses it.
     */
    static ItemStack ravenElytra() {
        ItemStack elytra = new ItemStack(Items.ELYTRA);
        elytra.set(DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.CHEST,
                Optional.of(Equippable.asset(Identifier.parse("valkyrie:raven_wings")))));
        return elytra;
    }

    private static void login(String address, GameType mode, String world) {
        // Unlike TestGame.join, this skips the player info update and lets the caller choose the
        // mode and world.
        ClientPacketListener listener = new ClientPacketListener(mc, new Connection(), new ServerData("Server", address));
        listener.handleLogin(TestGame.PROFILE, ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(world)), mode);
        // The login leaves a loading screen open, and it is closed here at once.
        mc.setScreen(null);
    }

    private static void ticks() {
        for (int tick = 0; tick < 20; tick++) mc.tick();
    }

    @Test
    void survivalTicksOnAValkyrieServerWriteTheLookWhenItChanges() throws Exception {
        TestGame.join(mc, new Connection(), "mc.server.example");
        mc.player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.DIAMOND_HELMET));
        // Left by an earlier session: this very look, captured in another world.
        String earlier = "{\n  \"format\": 1,\n  \"account\": \"" + TestGame.ME + "\",\n  \"name\": \"Tester\",\n"
                + "  \"mainArm\": \"right\",\n  \"items\": {\n    \"head\": {\n      \"id\": \"minecraft:diamond_helmet\",\n"
                + "      \"count\": 1\n    }\n  },\n  \"captured\": 1,\n  \"world\": \"the_end\"\n}";
        Files.createDirectories(file.getParent());
        // This look matches the helmet worn now, but it has a different world and capture time.
        Files.writeString(file, earlier);
        ticks();
        // The file is unchanged byte for byte even though the current world is the overworld. The
        // world and the capture time are left out of the comparison, so only a change in the look
        // itself rewrites the file.
        assertEquals(earlier, Files.readString(file));

        mc.player.setItemSlot(EquipmentSlot.CHEST, ravenElytra());
        mc.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_SWORD));
        ticks();
        JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // A real change rewrites everything, including the world.
        assertEquals("overworld", saved.get("world").getAsString());
        // The main-hand item is saved under "weapon".
        assertEquals("minecraft:diamond_sword", saved.getAsJsonObject("items").getAsJsonObject("weapon").get("id").getAsString());
        // Wings are saved by skin id, together with whether they are worn.
        assertEquals("{\"skin\":\"raven\",\"worn\":true}", saved.get("wings").toString());

        // Unchanged look: the file stays as it is; a sword put away is still remembered while carried.
        mc.player.getInventory().setItem(5, mc.player.getMainHandItem());
        // The sword moves to inventory slot 5 and the hand is emptied. The weapon is still counted
        // while it is carried, so the look is unchanged and nothing is written.
        mc.player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        String written = Files.readString(file);
        ticks();
        assertEquals(written, Files.readString(file));
    }

    @Test
    void noCaptureOnOtherServersOtherModesOtherWorldsOrWhenDead() throws Exception {
        // Starting without a file means any file found later was written by this test.
        Files.deleteIfExists(file);
        // Other servers, creative mode, the lobby world and a dead player must each write nothing.
        login("other.example.org", GameType.SURVIVAL, "overworld");
        mc.player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.TOTEM_OF_UNDYING));
        ticks();
        login("mc.server.example", GameType.CREATIVE, "overworld");
        ticks();
        login("mc.server.example", GameType.SURVIVAL, "lobby");
        ticks();
        login("mc.server.example", GameType.ADVENTURE, "world_nether");
        // Health 0 is the dead case. The same login at full health captures below.
        mc.player.setHealth(0f);
        ticks();
        assertFalse(Files.exists(file));
        mc.player.setHealth(20f);
        mc.player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.TOTEM_OF_UNDYING));
        ticks();
        // Only the path of the dimension is stored, so world_nether and not
        // minecraft:world_nether.
        assertEquals("world_nether", JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("world").getAsString());
    }

    @Test
    void theTitleScreenShowsTheSavedLookBesideTheMovedButtons() throws Exception {
        Files.createDirectories(file.getParent());
        // This file has no mainArm and carries an unknown component on the sword; the look must
        // still be drawn.
        Files.writeString(file, "{\"format\":1,\"account\":\"" + TestGame.ME + "\",\"name\":\"Saved\",\"items\":{"
                + "\"chest\":{\"id\":\"minecraft:elytra\",\"components\":{\"minecraft:equippable\":{\"slot\":\"chest\",\"asset_id\":\"valkyrie:raven_wings\"}}},"
                + "\"weapon\":{\"id\":\"minecraft:diamond_sword\",\"components\":{\"minecraft:unknown\":1}}},\"wings\":{\"skin\":\"raven\",\"worn\":true}}");
        mc.disconnect();
        List<String> drawn = TestGame.frameWithCharacter(mc);
        // The first fill is at x 60, whereas it is at 220 when the feature is off. The buttons
        // move left to make room.
        assertEquals("fill 60,138 to 260,158 color 80000000", drawn.get(0));
        assertTrue(drawn.stream().anyMatch(line -> line.startsWith("blit valkyrie_client:textures/gui/menu_pedestal.png at 438,227")));
        // No item falls back to a missing model, even with the unknown component.
        assertTrue(drawn.stream().noneMatch(line -> line.contains("missing")));
        // Raven wings are drawn as two items, one per side.
        assertTrue(drawn.stream().anyMatch(line -> line.startsWith("  item valkyrie_client:raven_wing_left")));
        assertTrue(drawn.stream().anyMatch(line -> line.startsWith("  item valkyrie_client:raven_wing_right")));
        assertTrue(drawn.stream().anyMatch(line -> line.startsWith("  item minecraft:diamond_sword (THIRD_PERSON_RIGHT_HAND)")));
        // The name comes from the file, not from the session.
        assertTrue(drawn.contains("text 'Saved' centred at 480,256 color fff4c033"));
    }

    @Test
    void aLookSavedForAnotherAccountIsNotShown() throws Exception {
        Files.createDirectories(file.getParent());
        // The account ends in 2, while the session's account ends in 1.
        Files.writeString(file, "{\"format\":1,\"account\":\"00000000-0000-0000-0000-000000000002\",\"name\":\"Someone\","
                + "\"items\":{},\"wings\":{\"skin\":\"raven\",\"worn\":false}}");
        mc.disconnect();
        List<String> drawn = TestGame.frameWithCharacter(mc);
        // The saved look is ignored and the session's own name is shown.
        assertTrue(drawn.contains("text 'Tester' centred at 480,256 color fff4c033"));
        assertTrue(drawn.stream().noneMatch(line -> line.contains("raven")));
    }
}
