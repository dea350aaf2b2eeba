/* Stand-in for the game's overlay and light constants. */
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int NO_OVERLAY = 10 << 16;
    public static final int FULL_BRIGHT = 0xF000F0;

    private OverlayTexture() {
    }
}
