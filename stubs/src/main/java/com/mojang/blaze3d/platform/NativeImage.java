/* Stand-in for the game's native image: ARGB pixels in memory. */
package com.mojang.blaze3d.platform;

public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    /**
     * useCalloc is ignored and the Java array always starts zeroed, while the real image uses the
     * flag to choose zeroed or uninitialised native memory.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setPixel(int x, int y, int argb) {
        pixels[y * width + x] = argb;
    }

    /**
     * close does nothing here; the real image frees its native memory.
     */
    @Override
    public void close() {
    }
}
