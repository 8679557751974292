// Stand-in for Minecraft 1.20.1's EntityType (not Mojang's code): creates its entities, named after its registry id.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * Pig and the zombie, skeleton, creeper, spider, dragon, ghast and giant types create a plain
     * LivingEntity here; Minecraft creates each type's own class, such as Pig or Zombie.
     */
    public static final EntityType<LivingEntity> PIG = new EntityType<>(LivingEntity::new);
    public static final EntityType<Player> f_20532_ = new EntityType<>(null);
    public static final EntityType<LivingEntity> ZOMBIE = new EntityType<>(LivingEntity::new);
    public static final EntityType<LivingEntity> SKELETON = new EntityType<>(LivingEntity::new);
    public static final EntityType<LivingEntity> CREEPER = new EntityType<>(LivingEntity::new);
    public static final EntityType<LivingEntity> SPIDER = new EntityType<>(LivingEntity::new);
    public static final EntityType<ZombieVillager> ZOMBIE_VILLAGER = new EntityType<>(ZombieVillager::new);
    public static final EntityType<LivingEntity> ENDER_DRAGON = new EntityType<>(LivingEntity::new);
    public static final EntityType<LivingEntity> GHAST = new EntityType<>(LivingEntity::new);
    public static final EntityType<LivingEntity> GIANT = new EntityType<>(LivingEntity::new);
    public static final EntityType<PrimedTnt> TNT = new EntityType<>(PrimedTnt::new);

    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
    }

    public T m_20615_(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    public Component m_20676_() {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(this);
        return Component.m_237115_("entity." + id.getNamespace() + "." + id.m_135815_());
    }
}
