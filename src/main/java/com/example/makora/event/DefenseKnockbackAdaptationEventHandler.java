/*
 * Cancels knockback on a living entity when AdaptationManager reports it has adapted to the entity
 * that last hurt it and to the recorded damage source. The handler needs both pieces: the
 * attacker, taken from the defender itself, and the source, recorded by DamageSourceTracker only
 * for players. It stops at the first missing piece, or when that attacker type and damage type are
 * excluded for the defender.
 */
package com.example.makora.event;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class DefenseKnockbackAdaptationEventHandler {

    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {

        LivingEntity defender = event.getEntity();
        LivingEntity attacker = defender.m_21188_();

        // Knockback with no recorded attacker is left unchanged.
        if (attacker == null) return;

        DamageSource dmg =
                AdaptationManager.getLastDamageSource(defender.m_20148_());

        if (dmg == null) return;

        // The registry key of the attacker's entity type and the damage type string together form
        // the exclusion key.
        ResourceLocation mobId =
                BuiltInRegistries.f_256780_.m_7981_(attacker.m_6095_());
        if (mobId == null) return;

        String damageType =
                AdaptationManager.getDamageType(dmg);

        if (AdaptationManager.isDefenseExcluded(
                defender.m_20148_(),
                mobId,
                damageType
        )) return;

        if (AdaptationManager.isDefenseAdapted(
                defender,
                attacker,
                dmg
        )) {
            // Removes the knockback for this hit; the damage itself is not touched here.
            event.setCanceled(true);
        }
    }
}
