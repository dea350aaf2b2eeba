/* Stand-in for what entity renderers are built with. */
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.item.ItemModelResolver;

public interface EntityRendererProvider {
    record Context(ItemModelResolver itemModelResolver) {
    }
}
