/* Stand-in for the game's font (a renderer, not rebuilt): GuiGraphicsExtractor records text instead of drawing it. */
package net.minecraft.client.gui;

public class Font {
}
