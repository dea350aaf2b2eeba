/*
 * Stand-in for the game's model manager. An item model id resolves when it names one of the game's own
 * items (their models ship with the game) or when assets/<ns>/items/<path>.json is on the class path
 * with the model it points at and that model's textures; anything else is the shared missing model.
 */
package net.minecraft.client.resources.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModelManager.class);
    private static final ItemModel MISSING = new ItemModel(Identifier.withDefaultNamespace("missing"));

    private final Map<Identifier, ItemModel> itemModels = new ConcurrentHashMap<>();

    public ItemModel getItemModel(Identifier id) {
        return itemModels.computeIfAbsent(id, ModelManager::load);
    }

    private static ItemModel load(Identifier id) {
        // Any registered item resolves at once, without reading its item definition or model.
        if (BuiltInRegistries.ITEM.getValue(id) != null) return new ItemModel(id);
        // Looks only at the class path, on first request; the game loads item definitions from the
        // active resource packs during a reload.
        if (ModelManager.class.getResource(asset(id, "items/", ".json")) == null) return MISSING;
        try {
            // Only a definition whose root carries a model field resolves; the game's select,
            // condition and other model types fall to MISSING here.
            Identifier model = Identifier.parse(json(asset(id, "items/", ".json")).getAsJsonObject("model").get("model").getAsString());
            JsonObject geometry = json(asset(model, "models/", ".json"));
            if (geometry.has("textures"))
                for (Map.Entry<String, JsonElement> texture : geometry.getAsJsonObject("textures").entrySet()) {
                    String path = asset(Identifier.parse(texture.getValue().getAsString()), "textures/", ".png");
                    if (ModelManager.class.getResource(path) == null) throw new FileNotFoundException(path);
                }
            return new ItemModel(id);
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Unable to load item model {}: {}", id, e.toString());
            return MISSING;
        }
    }

    private static String asset(Identifier id, String folder, String extension) {
        return "/assets/" + id.namespace() + "/" + folder + id.path() + extension;
    }

    private static JsonObject json(String path) throws IOException {
        try (InputStream in = ModelManager.class.getResourceAsStream(path)) {
            if (in == null) throw new FileNotFoundException(path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
