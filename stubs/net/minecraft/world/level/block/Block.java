// Stand-in for Minecraft 1.20.1's Block (not Mojang's code): a named block with one state and its item.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
    private final String id;
    private final BlockState defaultState = new BlockState(this);
    private final Item item = new Item(new Item.Properties());

    public Block(String id) {
        this.id = id;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public Item asItem() {
        return item;
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + id + "}";
    }
}
