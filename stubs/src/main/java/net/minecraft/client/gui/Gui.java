/* Stand-in for the game's HUD: draws the HUD elements registered through Fabric API. */
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return minecraft.screen;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        HudElementRegistry.render(graphics, delta);
    }
}
