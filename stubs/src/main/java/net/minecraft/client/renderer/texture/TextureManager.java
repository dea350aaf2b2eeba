/*
 * Stand-in for the game's texture manager: registered textures by id, and PNGs loaded on first use from
 * assets/<namespace>/<path> on the class path; one that cannot be read is logged and drawn as MISSING.
 */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextureManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(TextureManager.class);
    public static final AbstractTexture MISSING = new DynamicTexture(() -> "missing", new NativeImage(16, 16, false));

    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture && old != MISSING) old.close();
    }

    public void release(Identifier id) {
        AbstractTexture texture = textures.remove(id);
        if (texture != null && texture != MISSING) texture.close();
    }

    public AbstractTexture getTexture(Identifier id) {
        return textures.computeIfAbsent(id, TextureManager::load);
    }

    private static AbstractTexture load(Identifier id) {
        // Reads only from the class path; the game looks textures up through its resource manager,
        // so resource packs can replace them.
        try (InputStream in = TextureManager.class.getResourceAsStream("/assets/" + id.namespace() + "/" + id.path())) {
            if (in == null) throw new FileNotFoundException(id.toString());
            BufferedImage image = ImageIO.read(in);
            if (image == null) throw new IOException("not an image: " + id);
            NativeImage pixels = new NativeImage(image.getWidth(), image.getHeight(), false);
            for (int y = 0; y < image.getHeight(); y++)
                for (int x = 0; x < image.getWidth(); x++) pixels.setPixel(x, y, image.getRGB(x, y));
            return new DynamicTexture(id::toString, pixels);
        } catch (IOException e) {
            LOGGER.error("Failed to load texture {}: {}", id, e.toString());
            return MISSING;
        }
    }
}
