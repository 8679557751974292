// Stand-in for Minecraft 1.20.1's SweetBerryBushBlock (not Mojang's code).
package net.minecraft.world.level.block;

public class SweetBerryBushBlock extends Block {
    public SweetBerryBushBlock(String id) {
        super(id);
    }
}
