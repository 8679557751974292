// Stand-in for Minecraft 1.20.1's LivingEntity (not Mojang's code): health, effects and hurting, posting Forge's events as Forge's hooks do.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

public class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health = 20.0f;
    private LivingEntity lastHurtByMob;
    public int f_20916_;
    public float f_20883_, f_20884_, f_20885_, f_20886_;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    public void m_5634_(float amount) {
        // Caps at a fixed 20 and posts no LivingHealEvent; Forge's heal posts it first and heals
        // only while health is above zero.
        health = Math.min(20.0f, health + amount);
    }

    public float m_6113_() {
        return 0.1f;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return ItemStack.f_41583_;
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectEvent.Applicable applicable = new MobEffectEvent.Applicable(this, effect);
        MinecraftForge.EVENT_BUS.post(applicable);
        if (applicable.getResult() == Event.Result.DENY) return false;
        if (applicable.getResult() == Event.Result.DEFAULT && !canBeAffected(effect)) return false;
        // Replaces any instance of the same effect; Minecraft merges the new one into the active
        // one.
        effects.put(effect.m_19544_(), effect);
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, effect));
        return true;
    }

    // the game's own rule when no listener decides: the undead take neither regeneration nor poison
    private boolean canBeAffected(MobEffectInstance effect) {
        EntityType<?> type = m_6095_();
        String id = BuiltInRegistries.f_256974_.m_7981_(effect.m_19544_()).m_135815_();
        return !(type == EntityType.ZOMBIE || type == EntityType.SKELETON || type == EntityType.ZOMBIE_VILLAGER)
                || !(id.equals("regeneration") || id.equals("poison"));
    }

    public boolean hurt(DamageSource source, float amount) {
        if (health <= 0 || MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        // The event's amount comes straight off health, without the armour, absorption and
        // LivingDamageEvent steps Forge's actuallyHurt has.
        health -= hurt.getAmount();
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            if (!MinecraftForge.EVENT_BUS.post(new LivingKnockBackEvent(this))) {
                m_20256_(new Vec3(0, 0.4, 0.4));
            }
        }
        if (health <= 0) {
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this));
        }
        return true;
    }
}
