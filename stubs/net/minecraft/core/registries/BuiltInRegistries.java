// Stand-in for Minecraft 1.20.1's BuiltInRegistries (not Mojang's code): a handful of vanilla entity types (pig the default) and mob effects.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;

public class BuiltInRegistries {
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>(new ResourceLocation("pig"));
    public static final Registry<MobEffect> f_256974_ = new Registry<>();

    static {
        // Only these eleven entity types and the eight effects below are registered, so looking up
        // any other entity id by m_7745_ gives pig, and an effect id null.
        f_256780_.register(new ResourceLocation("pig"), EntityType.PIG);
        f_256780_.register(new ResourceLocation("player"), EntityType.f_20532_);
        f_256780_.register(new ResourceLocation("zombie"), EntityType.ZOMBIE);
        f_256780_.register(new ResourceLocation("skeleton"), EntityType.SKELETON);
        f_256780_.register(new ResourceLocation("creeper"), EntityType.CREEPER);
        f_256780_.register(new ResourceLocation("spider"), EntityType.SPIDER);
        f_256780_.register(new ResourceLocation("zombie_villager"), EntityType.ZOMBIE_VILLAGER);
        f_256780_.register(new ResourceLocation("ender_dragon"), EntityType.ENDER_DRAGON);
        f_256780_.register(new ResourceLocation("ghast"), EntityType.GHAST);
        f_256780_.register(new ResourceLocation("giant"), EntityType.GIANT);
        f_256780_.register(new ResourceLocation("tnt"), EntityType.TNT);
        for (String id : new String[]{"speed", "strength", "regeneration", "water_breathing"}) {
            f_256974_.register(new ResourceLocation(id), new MobEffect(true));
        }
        for (String id : new String[]{"slowness", "poison", "weakness", "wither"}) {
            f_256974_.register(new ResourceLocation(id), new MobEffect(false));
        }
    }
}
