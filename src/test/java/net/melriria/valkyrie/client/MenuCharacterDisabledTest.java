/*
 * Starts a fresh game whose properties file turns the menu character off. Forty ticks on a
 * Valkyrie server wearing a helmet must not create menu-character.json. After disconnecting, the
 * title screen frame must contain fills only, with the first fill at x 220 rather than the 60 used
 * when the character moves the buttons aside.
 */
package net.melriria.valkyrie.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** enabled=false in menu-character.properties: no capture and no character (a fresh JVM reads the flag). */
class MenuCharacterDisabledTest {
    @Test
    void theFlagTurnsOffCaptureAndTheTitleScreenCharacter(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config/valkyrie"));
        // The key and the value are trimmed and compared ignoring case, so " Enabled = FALSE "
        // still turns the feature off. The # line is a comment.
        Files.writeString(dir.resolve("config/valkyrie/menu-character.properties"), "# menu character\n Enabled = FALSE \n");
        Minecraft mc = TestGame.start(dir);
        TestGame.join(mc, new Connection(), "mc.server.example");
        mc.player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.DIAMOND_HELMET));
        // Forty ticks is twice what MenuCharacterTest needs to capture a look.
        for (int tick = 0; tick < 40; tick++) mc.tick();
        assertFalse(Files.exists(dir.resolve("config/valkyrie/menu-character.json")));

        mc.disconnect();
        List<String> drawn = TestGame.frameWithCharacter(mc);
        // The buttons keep their centred place because there is no character beside them.
        assertEquals("fill 220,138 to 420,158 color 80000000", drawn.get(0));
        assertTrue(drawn.stream().allMatch(line -> line.startsWith("fill")));
    }
}
