// Stand-in for Minecraft 1.20.1's player Inventory (not Mojang's code): 36 items then 4 armour pieces.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(4, ItemStack.f_41583_);

    /**
     * Takes the first slot holding the shared empty instance and does not merge into matching
     * stacks as the real add does.
     */
    public boolean m_36054_(ItemStack stack) {
        int free = f_35974_.indexOf(ItemStack.f_41583_);
        if (free < 0) return false;
        f_35974_.set(free, stack);
        return true;
    }

    @Override
    public ItemStack getItem(int index) {
        return index < 36 ? f_35974_.get(index) : f_35976_.get(index - 36);
    }

    @Override
    public void setItem(int index, ItemStack stack) {
        if (index < 36) f_35974_.set(index, stack);
        else f_35976_.set(index - 36, stack);
    }
}
