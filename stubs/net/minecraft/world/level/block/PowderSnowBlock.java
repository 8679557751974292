// Stand-in for Minecraft 1.20.1's PowderSnowBlock (not Mojang's code).
package net.minecraft.world.level.block;

public class PowderSnowBlock extends Block {
    public PowderSnowBlock(String id) {
        super(id);
    }
}
