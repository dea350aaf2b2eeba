/*
 * Stand-in for the game's options: read from and saved to options.txt in the game folder (key:value
 * lines, pack lists as JSON arrays); the constructor loads them, as the game's does.
 */
package net.minecraft.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.entity.player.PlayerModelPart;

public class Options {
    private static final Gson GSON = new Gson();

    public List<String> resourcePacks = new ArrayList<>(List.of("vanilla"));
    public List<String> incompatibleResourcePacks = new ArrayList<>();
    private int renderDistance = 12;
    private final Set<PlayerModelPart> modelParts = EnumSet.allOf(PlayerModelPart.class);
    private final Path optionsFile;

    public Options(Path gameDirectory) {
        this.optionsFile = gameDirectory.resolve("options.txt");
        load();
    }

    public void load() {
        if (!Files.isRegularFile(optionsFile)) return;
        try {
            for (String line : Files.readAllLines(optionsFile, StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon), value = line.substring(colon + 1);
                switch (key) {
                    case "resourcePacks" -> resourcePacks = GSON.fromJson(value, new TypeToken<ArrayList<String>>() { }.getType());
                    case "incompatibleResourcePacks" -> incompatibleResourcePacks = GSON.fromJson(value, new TypeToken<ArrayList<String>>() { }.getType());
                    case "renderDistance" -> renderDistance = Integer.parseInt(value);
                    default -> {
                        for (PlayerModelPart part : PlayerModelPart.values())
                            if (key.equals(partKey(part)) && !Boolean.parseBoolean(value)) modelParts.remove(part);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // Any bad line aborts startup here by throwing, unlike the game, which logs the
            // failure and carries on.
            throw new IllegalStateException("Failed to load options from " + optionsFile, e);
        }
    }

    public void save() {
        List<String> lines = new ArrayList<>(List.of(
                "resourcePacks:" + GSON.toJson(resourcePacks),
                "incompatibleResourcePacks:" + GSON.toJson(incompatibleResourcePacks),
                "renderDistance:" + renderDistance));
        for (PlayerModelPart part : PlayerModelPart.values()) lines.add(partKey(part) + ":" + modelParts.contains(part));
        try {
            Files.write(optionsFile, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String partKey(PlayerModelPart part) {
        return "modelPart_" + part.name().toLowerCase(Locale.ROOT);
    }

    public void loadSelectedResourcePacks(PackRepository repository) {
        repository.setSelected(resourcePacks);
    }

    public int getEffectiveRenderDistance() {
        // Returns the option as set; the game also caps it by the server's view distance when one
        // has been sent.
        return renderDistance;
    }

    public boolean isModelPartEnabled(PlayerModelPart part) {
        return modelParts.contains(part);
    }
}
