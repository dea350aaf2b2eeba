/* Stand-in for the game's block item: an item that places a block. */
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        super(Set.of());
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
