/* Stand-in for the game's skull and head blocks, which a worn head is drawn as. */
package net.minecraft.world.level.block;

public abstract class AbstractSkullBlock extends Block {
    public abstract Type getType();

    /** Which head this is (skeleton, player, ...). */
    public interface Type {
    }
}
