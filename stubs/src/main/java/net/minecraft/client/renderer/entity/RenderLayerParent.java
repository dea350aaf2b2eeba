/* Stand-in for a renderer that carries layers. */
package net.minecraft.client.renderer.entity;

public interface RenderLayerParent<S, M> {
    M getModel();
}
