/* Stand-in for a loaded item model, known by its id. */
package net.minecraft.client.renderer.item;

import net.minecraft.resources.Identifier;

public record ItemModel(Identifier id) {
}
