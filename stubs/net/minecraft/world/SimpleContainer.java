// Stand-in for Minecraft 1.20.1's SimpleContainer (not Mojang's code): a chest-like container of a fixed size.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        items = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    @Override
    public ItemStack getItem(int index) {
        return items.get(index);
    }

    @Override
    public void setItem(int index, ItemStack stack) {
        // Stores the stack as given; Minecraft's caps its count at the stack limit and marks the
        // container changed.
        items.set(index, stack);
    }
}
