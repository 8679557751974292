// Stand-in for Minecraft 1.20.1's AbstractContainerMenu (not Mojang's code): an open container's slots.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;

public class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
}
