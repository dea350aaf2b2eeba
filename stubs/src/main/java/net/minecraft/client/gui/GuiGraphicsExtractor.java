/*
 * Stand-in for the game's GUI drawing (a renderer, not rebuilt): records each draw as a line of text,
 * loading the textures it blits and running the entity renderer with its layers for entities.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();
    private final Minecraft minecraft;
    private final int width;
    private final int height;

    public GuiGraphicsExtractor(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, regionWidth, regionHeight, textureWidth, textureHeight, -1);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        boolean missing = minecraft.getTextureManager().getTexture(texture) == TextureManager.MISSING;
        drawn.add(String.format("blit %s%s at %d,%d size %dx%d from %.0f,%.0f %dx%d of %dx%d color %08x", texture,
                missing ? " (missing texture)" : "", x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight, color));
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        // Corners are recorded as given; the game's fill first swaps them so either order covers
        // the same area.
        drawn.add(String.format("fill %d,%d to %d,%d color %08x", x0, y0, x1, y1, color));
    }

    public void entity(AvatarRenderState state, float scale, Vector3f translation, Quaternionf rotation, Quaternionf cameraAngle,
                       int x0, int y0, int x1, int y1) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        // An empty pose is used here, so translation, rotation and cameraAngle are ignored, where
        // the game poses the entity and clips it to the given box.
        minecraft.getEntityRenderDispatcher().submit(state, new PoseStack(), collector);
        drawn.add(String.format("entity %s skin %s scale %.1f in %d,%d to %d,%d", state.entityType.id(),
                state.skin.body(), scale, x0, y0, x1, y1));
        collector.submitted().forEach(node -> drawn.add("  " + node));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        drawn.add(String.format("text '%s' centred at %d,%d color %08x", text.getString(), x, y, color));
    }
}
