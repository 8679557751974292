// Stand-in for Minecraft 1.20.1's BlockState (not Mojang's code): a block's state.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() {
        return block;
    }

    /**
     * Only Blocks.AIR counts here, while in Minecraft cave and void air are air too.
     */
    public boolean m_60795_() {
        return block == Blocks.AIR;
    }
}
