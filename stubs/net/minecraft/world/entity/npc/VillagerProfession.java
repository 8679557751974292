// Stand-in for Minecraft 1.20.1's VillagerProfession (not Mojang's code).
package net.minecraft.world.entity.npc;

public enum VillagerProfession {
    NONE,
    FARMER;

    public static final VillagerProfession f_35585_ = NONE;
}
