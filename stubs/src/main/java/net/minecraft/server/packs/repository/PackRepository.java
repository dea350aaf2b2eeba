/* Stand-in for the game's resource pack list: "vanilla" and every zip in the resourcepacks folder, and which are selected. */
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

public class PackRepository {
    private final Path folder;
    private List<String> available = List.of();
    private List<String> selected = List.of();

    public PackRepository(Path folder) {
        this.folder = folder;
    }

    public void reload() {
        List<String> ids = new ArrayList<>(List.of("vanilla"));
        if (Files.isDirectory(folder)) {
            try (Stream<Path> files = Files.list(folder)) {
                // Only zip files are listed; the game also accepts unzipped pack folders and
                // offers more built-in packs than vanilla.
                files.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".zip")).sorted().forEach(n -> ids.add("file/" + n));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        available = List.copyOf(ids);
    }

    public void setSelected(Collection<String> ids) {
        selected = ids.stream().filter(available::contains).distinct().toList();
    }

    public Collection<String> getSelectedIds() {
        return selected;
    }
}
