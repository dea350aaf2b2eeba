/*
 * A session with a null profile id and no saved look must still draw one steady skin. Over twenty
 * title screen frames, the fourth space-separated word of every entity line is collected, and
 * exactly one distinct value may appear.
 */
package net.melriria.valkyrie.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A session without a profile id and no saved look (a fresh JVM holds that session). */
class MenuCharacterNoAccountTest {
    @Test
    void theDefaultSkinStaysTheSameFromFrameToFrame(@TempDir Path dir) throws Exception {
        FabricLoaderImpl.INSTANCE.setGameDir(dir);
        // A null profile id, and a session service that answers null to every lookup.
        Minecraft mc = new Minecraft(dir, new User("Guest", null), (id, requireSecure) -> null);
        mc.disconnect();
        TestGame.frameWithCharacter(mc);
        Set<String> skins = new HashSet<>();
        for (int frame = 0; frame < 20; frame++) {
            List<String> drawn = mc.renderFrame(100, 150).drawn;
            // Word index 3 of an entity line is taken as its skin.
            skins.addAll(drawn.stream().filter(line -> line.startsWith("entity")).map(line -> line.split(" ")[3]).collect(Collectors.toSet()));
        }
        assertEquals(1, skins.size(), skins.toString());
    }
}
