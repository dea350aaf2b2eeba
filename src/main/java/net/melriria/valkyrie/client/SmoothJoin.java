/*
 * Lengthens world entry until the player's surroundings are loaded, then fades a cover image or a
 * dark overlay out over the first frames of the new level. surroundingsReady is polled by the
 * waiting-for-player-chunk mixin, and its first call starts the background decode of the menu
 * image through preloadArt, so the decode runs while the hold is still going. renderFade is
 * registered as a HUD layer by init and starts once per level after the loading screen closes. At
 * that start it uploads the decoded image through artReady if the decode has finished, and it
 * hands the texture back through releaseArt when the fade ends. All state lives in static fields
 * tied to the current ClientLevel instance, so a new level resets both the hold and the fade.
 */
package net.melriria.valkyrie.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.level.ChunkPos;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Smoother world entry:
 *
 * <ul>
 *   <li>{@link net.melriria.valkyrie.client.mixin.WaitingForPlayerChunkMixin} keeps the vanilla
 *       loading phase going until the chunks within a radius of up to 6 around the player are in the client
 *       cache <b>and</b> the renderer reports all sections built, or until a failsafe timeout.</li>
 *   <li>Once the level-loading screen is gone, a HUD layer fades out over the world: the menu art if it was
 *       decoded in time, otherwise a plain dark fade.</li>
 * </ul>
 */
public final class SmoothJoin {
    /**
     * Shared with the mixins, which log their caught failures here.
     */
    public static final Logger LOG = LoggerFactory.getLogger("ValkyrieClient");

    // --- tuning --------------------------------------------------------------------------------------------
    /** Chunk radius around the player that must be in the client cache before the hold ends. */
    static final int RADIUS = 6;
    /** Failsafe: stop the extra wait this long after the hold started. */
    static final long MAX_EXTRA_MS = 6_000L;
    /** The whole ring must stay satisfied this many consecutive checks before the hold ends. */
    static final int STABLE_TICKS = 4;
    /** Fade length on a plain background (menu art missing). */
    static final long FADE_MS = 420L;
    /** Fade length when the menu art is shown. */
    static final long ART_FADE_MS = 650L;

    // --- menu art ------------------------------------------------------------------------------------------
    static final Identifier ART_ID = Identifier.fromNamespaceAndPath("valkyrie_client", "join_art");
    /**
     * Holds a pending or finished decode. It is null when no decode has started or when artReady
     * has consumed the result, which lets preloadArt start a new one.
     */
    private static CompletableFuture<NativeImage> artLoad;
    /**
     * True from the texture upload in artReady until releaseArt; while it is true, preloadArt
     * starts no new decode.
     */
    private static boolean artRegistered;
    /**
     * Size of the uploaded art in pixels, used by the cover-crop; meaningful only while
     * artRegistered is true.
     */
    private static int artW, artH;
    /** Set when the fade starts: whether the art was uploaded by then; art arriving later does not switch
     *  a running plain fade over to the art. */
    private static boolean fadeWithArt;

    // --- surroundings gate ---------------------------------------------------------------------------------
    private static ClientLevel holdLevel;
    /**
     * Time of the first check for holdLevel; the failsafe counts from here.
     */
    private static long holdSince;
    /**
     * Consecutive checks that found the whole ring present and the terrain built; any failing
     * check resets it to 0.
     */
    private static int stableTicks;
    /**
     * Latches true for holdLevel once the hold ends, so later checks return immediately.
     */
    private static boolean released;

    // --- fade bookkeeping ----------------------------------------------------------------------------------
    private static ClientLevel fadeLevel;
    /**
     * Util.getMillis() value when the fade for fadeLevel began.
     */
    private static long fadeStart;

    /**
     * Must run once at client start-up; ValkyrieClient calls it from its initializer.
     */
    static void init() {
        // Added last so the fade draws over the other HUD layers.
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath("valkyrie_client", "join_fade"),
                SmoothJoin::renderFade);
    }

    // =================================================================================================
    //  surroundings gate — called by the WaitingForPlayerChunk mixin
    // =================================================================================================

    /** True once the chunk ring around the player is present and the terrain is built (or the failsafe
     *  timeout elapsed); stays true for the rest of this level. */
    public static boolean surroundingsReady(final LocalPlayer player, final ClientLevel level) {
        preloadArt(); // starts the decode only if it is not already loading or loaded
        final long now = Util.getMillis();
        // Compared by identity: any different ClientLevel object restarts the timer, the stable
        // count and the latch.
        if (level != holdLevel) { holdLevel = level; holdSince = now; stableTicks = 0; released = false; }
        if (released) return true;

        final Minecraft mc = Minecraft.getInstance();
        // clamp to the render distance, at least 2
        final int radius = Math.max(2, Math.min(RADIUS, mc.options.getEffectiveRenderDistance()));
        final ChunkPos center = player.chunkPosition();
        int present = 0, total = 0;
        for (int dx = -radius; dx <= radius; dx++)
            for (int dz = -radius; dz <= radius; dz++) {
                // Only offsets inside the circle count: radius 6 checks 113 chunks and radius 2
                // checks 13, instead of 169 and 25 for the full square.
                if (dx * dx + dz * dz > radius * radius) continue; // circle, not square
                total++;
                // Missing chunks are only counted; the result matters solely as present == total.
                if (level.getChunkSource().hasChunk(center.x() + dx, center.z() + dz)) present++;
            }
        // whether the renderer has built all sections
        final boolean terrainBuilt = mc.levelRenderer.hasRenderedAllSections();

        // Both conditions must hold on the same check; one missing chunk or unbuilt section drops
        // the count back to 0.
        stableTicks = (present == total && terrainBuilt) ? stableTicks + 1 : 0;
        final long waited = now - holdSince;
        // Release comes after four satisfied checks in a row, or once more than 6000 ms have
        // passed since holdSince, whichever comes first; at exactly 6000 ms the hold still
        // continues.
        if (stableTicks < STABLE_TICKS && waited <= MAX_EXTRA_MS) return false;

        released = true;
        // Logs the last check's counts; after a timeout, present may be below total.
        LOG.info("[Valkyrie] World ready after an extra {} ms (chunks {}/{} within radius {}, terrain built: {}{})",
                waited, present, total, radius, terrainBuilt, waited > MAX_EXTRA_MS ? ", gave up waiting" : "");
        return true;
    }

    // =================================================================================================
    //  menu art — decoded on a worker thread, uploaded to the GPU on the render thread when ready
    // =================================================================================================

    /** Decode the menu image in the background and downscale it to at most 1280 px wide. Yields no art if the
     *  file is missing or fails to decode; then the fade stays plain. */
    public static void preloadArt() {
        // Skips when a decode is pending or finished but not yet consumed, or when the texture is
        // already uploaded. After artReady consumes a null result, or releaseArt frees the
        // texture, the next call decodes again.
        if (artLoad != null || artRegistered) return;
        final Path path = FabricLoader.getInstance().getGameDir().resolve("config/fancymenu/assets/valkyrie/menu.jpg");
        artLoad = CompletableFuture.supplyAsync(() -> {
            try {
                // A missing or unreadable file makes ImageIO.read throw, which the catch below
                // turns into no art.
                BufferedImage src = ImageIO.read(path.toFile());
                if (src == null) return null; // no decoder for this format / truncated file
                final int w = Math.min(1280, src.getWidth());
                // Height keeps the aspect ratio: a 1920×1080 image becomes 1280×720, and images
                // 1280 px wide or less keep their size.
                final int h = Math.round(src.getHeight() * (w / (float) src.getWidth()));
                // Drawing into an RGB image drops any alpha in the source.
                BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = scaled.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(src, 0, 0, w, h, null);
                g.dispose();
                final NativeImage img = new NativeImage(w, h, false);
                // Dim to 82% at decode time, fully opaque.
                for (int y = 0; y < h; y++)
                    for (int x = 0; x < w; x++) {
                        final int rgb = scaled.getRGB(x, y);
                        // Each channel is scaled with truncating integer math: 200 becomes 164 and
                        // 255 becomes 209.
                        final int r = ((rgb >> 16) & 0xFF) * 82 / 100;
                        final int gg = ((rgb >> 8) & 0xFF) * 82 / 100;
                        // Multiplication and division bind tighter than |, so the blue channel is
                        // scaled before it is OR-ed in, like the other two.
                        img.setPixel(x, y, (0xFF << 24) | (r << 16) | (gg << 8) | (rgb & 0xFF) * 82 / 100);
                    }
                // Every Throwable is caught in this lambda, so artLoad completes normally with
                // either an image or null.
                return img;
            } catch (final Throwable t) { // errors too: a failed decode only means no art
                LOG.warn("[Valkyrie] join art not loaded ({}); using the plain fade", t.toString());
                return null;
            }
        }, Util.backgroundExecutor());
    }

    /** Uploads the decoded art when it is ready (render thread). True once the texture exists. */
    private static boolean artReady(final Minecraft mc) {
        if (artRegistered) return true;
        if (artLoad == null || !artLoad.isDone()) return false;
        // isDone was checked above, so getNow returns the image, or the null from a failed decode,
        // without blocking.
        final NativeImage img = artLoad.getNow(null);
        artLoad = null; // a finished load is consumed either way
        if (img == null) return false;
        artW = img.getWidth();
        artH = img.getHeight();
        // Registered under ART_ID, the id the fade's blit reads from.
        mc.getTextureManager().register(ART_ID, new DynamicTexture(() -> "valkyrie join art", img));
        artRegistered = true;
        return true;
    }

    /** On fade end: release the texture if the art was uploaded. */
    private static void releaseArt(final Minecraft mc) {
        if (artRegistered) {
            // Frees the texture, so the next level decodes the file again.
            mc.getTextureManager().release(ART_ID);
            artRegistered = false;
        }
    }

    // =================================================================================================
    //  fade — a HUD layer drawn once per new level, after the level-loading screen is gone
    // =================================================================================================

    private static void renderFade(final GuiGraphicsExtractor g, final DeltaTracker delta) {
        // After the fade this renders nothing.
        final Minecraft mc = Minecraft.getInstance();
        // With no level there is nothing to draw, and the fade state is left untouched.
        if (mc.level == null) return;
        if (mc.level != fadeLevel) { // new level: start the fade once the level-loading screen has closed
            // While the loading screen is open, fadeLevel stays unset, so this branch is
            // re-entered every frame until the screen closes.
            if (mc.gui.screen() instanceof LevelLoadingScreen) return;
            fadeLevel = mc.level;
            fadeStart = Util.getMillis();
            // The only place the art is uploaded; art decoded after this frame waits in artLoad
            // until the next level's fade.
            fadeWithArt = artReady(mc);
        }
        final long elapsed = Util.getMillis() - fadeStart;
        // releaseArt also clears artRegistered, so a finished fade never blits a released texture.
        final boolean withArt = fadeWithArt && artRegistered;
        final long total = withArt ? ART_FADE_MS : FADE_MS;
        // Keeps returning every frame after the end; releaseArt does nothing once the texture is
        // gone.
        if (elapsed >= total) {
            releaseArt(mc);
            return;
        }

        final float t = (float) elapsed / total;
        // Smoothstep eases in and out: t = 0.5 gives e = 0.5 and alpha 0.5, which is art alpha 128
        // or plain fill alpha 118.
        final float e = t * t * (3f - 2f * t); // smoothstep
        final float alpha = 1f - e;

        final int sw = g.guiWidth(), sh = g.guiHeight();
        if (withArt) {
            // Cover-crop the art to the screen aspect, alpha fading from full to 0.
            final float scale = Math.max(sw / (float) artW, sh / (float) artH);
            // Example: a 480×270 GUI and 1280×960 art give scale 0.375, a crop of 1280×720 and v =
            // 120, cutting 120 px from both top and bottom.
            final int cropW = Math.round(sw / scale), cropH = Math.round(sh / scale);
            final float u = (artW - cropW) / 2f, v = (artH - cropH) / 2f;
            final int aArt = Math.round(alpha * 255f);
            // Draws the cropped region (u, v, cropW, cropH) of the artW×artH texture stretched
            // over the full sw×sh screen.
            g.blit(RenderPipelines.GUI_TEXTURED, ART_ID, 0, 0, u, v, sw, sh, cropW, cropH, artW, artH,
                    (aArt << 24) | 0x00FFFFFF); // white tint keeps the image colors; only alpha fades
        } else {
            // No art in time: plain dark fade from alpha 235 to 0.
            g.fill(0, 0, sw, sh, Math.round(alpha * 235f) << 24 | 0x000A0C18);
        }
    }
}
