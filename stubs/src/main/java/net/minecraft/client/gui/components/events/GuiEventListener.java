/* Stand-in for a screen's child element. */
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
