/*
 * Checks the first-run pack defaults that are applied while an Options object loads over a
 * temporary game directory. A manifest in config/valkyrie pairs a key with a pack name. Loading
 * enables the newest matching zip for each key, records that key in applied-packs.txt, and saves
 * the result to options.txt. A key already recorded is never applied again, so a pack the player
 * turned off stays off. Without a manifest, loading writes nothing.
 */
package net.melriria.valkyrie.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Options;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The first-run packs, applied as the options load (through the Options mixin). */
class DefaultPacksTest {
    @TempDir
    Path dir;

    private Options load() {
        // Set before Options is built so that the config files the defaults use sit in the same
        // temporary directory as options.txt.
        FabricLoaderImpl.INSTANCE.setGameDir(dir);
        return new Options(dir);
    }

    private void pack(String name) throws Exception {
        Files.createDirectories(dir.resolve("resourcepacks"));
        // An empty file is enough, since only the file name is matched.
        Files.write(dir.resolve("resourcepacks").resolve(name), new byte[0]);
    }

    @Test
    void loadingTheOptionsEnablesTheNewestMatchingPackOnceAndRecordsIt() throws Exception {
        Files.createDirectories(dir.resolve("config/valkyrie"));
        // Lines starting with # and blank lines are skipped, and "malformed" has no key and name
        // pair so it is ignored. That leaves core with "Valkyrie Core" and server with
        // "Valkyrie-Realms".
        Files.writeString(dir.resolve("config/valkyrie/default-packs.txt"),
                "# recommended\n\ncore Valkyrie Core\nmalformed\nserver Valkyrie-Realms\n");
        pack("Valkyrie Core-1.2.zip");
        pack("Valkyrie Core-1.3.zip");
        // Not a zip, so it is passed over even though 1.4 is newer than 1.3.
        pack("Valkyrie Core-1.4.txt");

        // The first run: there are no options yet.
        assertEquals(List.of("vanilla", "file/Valkyrie Core-1.3.zip"), load().resourcePacks);
        // Only the key is recorded. The server key has no pack yet, so it is left unrecorded and
        // tried again on the next load.
        assertEquals(List.of("core"), Files.readAllLines(dir.resolve("config/valkyrie/applied-packs.txt")));
        // A second load reads back the same list, so the first load saved options.txt.
        assertEquals(List.of("vanilla", "file/Valkyrie Core-1.3.zip"), load().resourcePacks); // saved

        // The player turns it off: it stays off. A pack that arrives later is enabled on the next load.
        Files.writeString(dir.resolve("options.txt"), "resourcePacks:[\"vanilla\"]\n"
                + "incompatibleResourcePacks:[\"file/Valkyrie-Realms-Server-Pack.zip\"]\n");
        // Core is already recorded, so it is not re-enabled even though the player removed it.
        // Server, never recorded, is enabled now.
        pack("Valkyrie-Realms-Server-Pack.zip");
        Options options = load();
        assertEquals(List.of("vanilla", "file/Valkyrie-Realms-Server-Pack.zip"), options.resourcePacks);
        // Enabling a pack also takes it off the incompatible list.
        assertEquals(List.of(), options.incompatibleResourcePacks);
        assertEquals(List.of("core", "server"), Files.readAllLines(dir.resolve("config/valkyrie/applied-packs.txt")));
    }

    @Test
    void withoutAManifestNothingIsWritten() throws Exception {
        pack("Valkyrie Core-1.3.zip");
        assertEquals(List.of("vanilla"), load().resourcePacks);
        // With no manifest, not even options.txt is saved and no config folder is created.
        assertFalse(Files.exists(dir.resolve("options.txt")));
        assertFalse(Files.exists(dir.resolve("config")));
    }
}
