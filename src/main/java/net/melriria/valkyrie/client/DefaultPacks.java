/*
 * Enables recommended resource packs on first run, driven by a manifest in the game directory's
 * config folder, and records which of them have been handled so each is applied once. apply loads
 * the markers already handled, walks the manifest lines, and asks newest for the matching zip in
 * the resourcepacks folder. It appends any pack not yet listed to the options' pack list, then
 * rewrites the marker file and saves options only when something changed. Any IO or runtime
 * failure is logged instead of thrown.
 */
package net.melriria.valkyrie.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Options;

/**
 * First-run convenience: enable a core resource pack when it appears in the instance. Driven by
 * {@code config/valkyrie/default-packs.txt} ({@code <marker> <filename-prefix>} per line); marker files
 * keep it a one-time default so manually disabling the pack sticks.
 */
public final class DefaultPacks {

    private DefaultPacks() {
    }

    /**
     * Applies first-run defaults to {@code options}. Saves options only when it changed them.
     */
    public static void apply(Options options) {
        try {
            Path dir = FabricLoader.getInstance().getGameDir();
            Path manifest = dir.resolve("config/valkyrie/default-packs.txt");
            // With no manifest nothing is read or written, so an instance without this config is
            // left alone.
            if (!Files.isRegularFile(manifest)) {
                return;
            }
            Path applied = dir.resolve("config/valkyrie/applied-packs.txt");
            // LinkedHashSet keeps markers in file order and drops duplicates, so a rewrite keeps
            // the old order and appends new markers at the end.
            Set<String> markers = new LinkedHashSet<>();
            if (Files.isRegularFile(applied)) {
                for (String line : Files.readAllLines(applied, StandardCharsets.UTF_8)) {
                    if (!line.isBlank()) {
                        markers.add(line.trim());
                    }
                }
            }

            boolean changed = false;
            List<String> enabledNow = new ArrayList<>();
            for (String line : Files.readAllLines(manifest, StandardCharsets.UTF_8)) {
                String trimmed = line.strip();
                if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                    continue;
                }
                // The limit of 2 splits only at the first whitespace run, so the prefix may
                // contain spaces: "core Valkyrie Core" gives marker "core" and prefix "Valkyrie
                // Core".
                String[] parts = trimmed.split("\\s+", 2);
                if (parts.length < 2 || markers.contains(parts[0])) {
                    continue; // malformed, or first-run already decided for this pack
                }
                String file = newest(dir.resolve("resourcepacks"), parts[1]);
                if (file == null) {
                    continue; // not in the instance (yet): retry next launch
                }
                // The same "file/" id form ServerPack looks for among the selected pack ids.
                String id = "file/" + file;
                if (!options.resourcePacks.contains(id)) {
                    options.resourcePacks.add(id); // "enabled": last = highest priority
                    options.incompatibleResourcePacks.remove(id);
                    changed = true;
                }
                // The marker is recorded even when the pack was already enabled, so a pack the
                // user removes later is not added back.
                markers.add(parts[0]);
                enabledNow.add(parts[0] + " -> " + id);
            }
            // Markers are added only together with enabledNow entries, so the marker file is
            // rewritten exactly when this run handled a new marker.
            if (!enabledNow.isEmpty()) {
                Files.createDirectories(applied.getParent());
                Files.write(applied, markers, StandardCharsets.UTF_8);
                SmoothJoin.LOG.info("[Valkyrie] Enabled recommended resource packs: {}", enabledNow);
            }
            if (changed) {
                options.save();
            }
        } catch (IOException | RuntimeException e) {
            SmoothJoin.LOG.warn("[Valkyrie] Could not apply default resource packs", e);
        }
    }

    /**
     * Newest {@code .zip} in {@code dir} whose name starts with {@code prefix}
     * (version strings sort lexically here).
     */
    private static String newest(Path dir, String prefix) throws IOException {
        if (!Files.isDirectory(dir)) {
            return null;
        }
        // The prefix and ".zip" tests ignore case, but max compares the original names
        // case-sensitively; among "Core-1.2.zip" and "Core-1.3.zip" it returns "Core-1.3.zip", a
        // bare file name rather than a path.
        String lower = prefix.toLowerCase(Locale.ROOT);
        try (Stream<Path> stream = Files.list(dir)) {
            return stream.map(p -> p.getFileName().toString())
                    .filter(n -> n.toLowerCase(Locale.ROOT).startsWith(lower)
                            && n.toLowerCase(Locale.ROOT).endsWith(".zip"))
                    .max(String::compareTo)
                    .orElse(null);
        }
    }
}
