/* Stand-in for Fabric API's HUD element registry: Gui draws the added elements in order after its own. */
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    /**
     * Only addLast exists in this stub; Fabric API also offers addFirst and attaching before or
     * after vanilla elements.
     */
    public static void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.putIfAbsent(id, element) != null) throw new IllegalArgumentException("HUD element " + id + " already added");
    }

    public static Collection<Identifier> ids() {
        return ELEMENTS.keySet();
    }

    public static void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        ELEMENTS.values().forEach(element -> element.extractRenderState(graphics, delta));
    }

    @FunctionalInterface
    public interface HudElement {
        void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker delta);
    }
}
