// Stand-in for Mojang's RenderSystem (not Mojang's code): nothing is drawn here, so binding a shader texture does nothing.
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }
}
