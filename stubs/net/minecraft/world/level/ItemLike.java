// Stand-in for Minecraft 1.20.1's ItemLike (not Mojang's code): anything an item stack can be made of.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
