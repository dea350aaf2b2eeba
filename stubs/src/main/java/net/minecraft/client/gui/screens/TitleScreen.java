/* Stand-in for the game's title screen: the vanilla button column and the copyright line. */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.PlainTextButton;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Title"));
    }

    @Override
    protected void init() {
        int top = height / 4 + 48;
        addRenderableWidget(new Button(width / 2 - 100, top, 200, 20, Component.literal("Singleplayer")));
        addRenderableWidget(new Button(width / 2 - 100, top + 24, 200, 20, Component.literal("Multiplayer")));
        addRenderableWidget(new Button(width / 2 - 100, top + 48, 200, 20, Component.literal("Minecraft Realms")));
        addRenderableWidget(new Button(width / 2 - 100, top + 84, 98, 20, Component.literal("Options...")));
        addRenderableWidget(new Button(width / 2 + 2, top + 84, 98, 20, Component.literal("Quit Game")));
        addRenderableWidget(new PlainTextButton(width - 200, height - 10, 198, 10, Component.literal("Copyright Mojang AB. Do not distribute!")));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
