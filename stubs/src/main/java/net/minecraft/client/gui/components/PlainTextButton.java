/* Stand-in for the game's text-only button (the title screen's copyright line). */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class PlainTextButton extends Button {
    public PlainTextButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }
}
