/* Stand-in for the game's button. */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    /**
     * Holds no press action, unlike the game's buttons.
     */
    public Button(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }
}
