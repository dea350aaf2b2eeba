/* Stand-in for the game's resolved player skin: the texture it is drawn with. */
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Identifier body) {
}
