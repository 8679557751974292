// Stand-in for Minecraft 1.20.1's Blocks (not Mojang's code): the vanilla blocks the mod and the stand-in world use.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");
    public static final Block POWDER_SNOW = new PowderSnowBlock("powder_snow");
    public static final Block f_50033_ = new WebBlock("cobweb");
    public static final Block f_50450_ = new Block("magma_block");
    public static final Block f_50128_ = new Block("cactus");
    public static final Block f_50322_ = new Block("anvil");
    public static final Block f_152588_ = new Block("pointed_dripstone");
    public static final Block f_50077_ = new Block("tnt");
}
