// Stand-in for Minecraft 1.20.1's Items (not Mojang's code): the vanilla items the mod shows as icons.
package net.minecraft.world.item;

public class Items {
    public static final Item f_42447_ = new Item(new Item.Properties());
    public static final Item f_42448_ = new Item(new Item.Properties());
    public static final Item f_42780_ = new Item(new Item.Properties());
    public static final Item f_151055_ = new Item(new Item.Properties());
    public static final Item f_42741_ = new Item(new Item.Properties());
    public static final Item f_42570_ = new Item(new Item.Properties());
}
