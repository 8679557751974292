// Stand-in for Minecraft 1.20.1's MobEffectTextureManager (not Mojang's code): each effect's sprite, named mob_effect/<path>.
package net.minecraft.client.resources;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

public class MobEffectTextureManager {
    public TextureAtlasSprite m_118732_(MobEffect effect) {
        ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(effect);
        return new TextureAtlasSprite(new ResourceLocation(id.getNamespace(), "mob_effect/" + id.m_135815_()));
    }
}
