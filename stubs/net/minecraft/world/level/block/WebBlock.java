// Stand-in for Minecraft 1.20.1's WebBlock (not Mojang's code).
package net.minecraft.world.level.block;

public class WebBlock extends Block {
    public WebBlock(String id) {
        super(id);
    }
}
