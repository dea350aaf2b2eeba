/* Stand-in for a render pipeline (a renderer, not rebuilt): only its name. */
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
