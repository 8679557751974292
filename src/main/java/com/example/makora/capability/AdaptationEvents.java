/*
 * Connects Forge combat and tick events to AdaptationManager so that a wearer of the Makora helmet
 * adapts to what hurts them. Attack events can cancel a hit outright once a defense or environment
 * adaptation is active. Hurt events record the source, start adaptation and rescale damage for a
 * helmeted target, a helmeted attacker, or both. Player ticks start environment adaptation from
 * the block or fluid at the player's position. The server tick drives the manager's own per-tick
 * processing, and player deaths are passed on to the manager.
 */
package com.example.makora.capability;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class AdaptationEvents {

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent e) {
        LivingEntity target = e.getEntity();
        DamageSource src = e.getSource();

        boolean targetHasHelmet = AdaptationManager.hasMakoraHelmet(target);
        boolean attackerHasHelmet = src.m_7639_() instanceof LivingEntity attackerEntity && AdaptationManager.hasMakoraHelmet(attackerEntity);

        // The handler stops unless at least one side wears the helmet, so fights with no helmet
        // skip every manager call.
        if (!targetHasHelmet && !attackerHasHelmet) {
            return;
        }

        AdaptationManager.setLastDamageSource(target.m_20148_(), src);
        AdaptationManager.getDamageType(src);

        AdaptationManager.EnvironmentType envType = AdaptationManager.getEnvironmentType(src);

        // A non-null environment type means the damage is treated as coming from the surroundings.
        // In that case only the target's helmet matters, so a helmeted attacker alone changes
        // nothing.
        if (envType != null) {
            if (!targetHasHelmet) return;

            AdaptationManager.startEnvironmentAdaptation(target, src);
            double dmg = AdaptationManager.modifyEnvironmentDamage(
                    target, src, e.getAmount()
            );

            // Both branches set the same modified amount. Only an adapted target also has f_20916_
            // cleared.
            if (AdaptationManager.isEnvironmentAdapted(target, src)) {
                e.setAmount((float) dmg);
                target.f_20916_ = 0;
            } else {
                e.setAmount((float) dmg);
            }
            return;
        } else {

            // Damage that is neither an environment type nor from a living source entity passes
            // through unchanged.
            if (src.m_7639_() instanceof LivingEntity attacker) {

                if (targetHasHelmet) {
                    AdaptationManager.startDefenseAdaptation(target, attacker, src);
                }
                if (attackerHasHelmet) {
                    AdaptationManager.startAttackAdaptation(attacker, target);
                }

                // Incoming modification runs first and outgoing modification is applied to its
                // result. When both sides wear helmets, the two adjustments therefore compound in
                // that order.
                double dmg = e.getAmount();

                if (targetHasHelmet) {
                    dmg = AdaptationManager.modifyIncomingDamage(target, attacker, src, dmg);
                }
                if (attackerHasHelmet) {
                    dmg = AdaptationManager.modifyOutgoingDamage(attacker, target, dmg);
                }

                if (targetHasHelmet && AdaptationManager.isDefenseAdapted(target, attacker, src)) {
                    target.f_20916_ = 0;
                }

                e.setAmount((float) dmg);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent e) {
        LivingEntity target = e.getEntity();
        // Only the target's helmet can cancel a hit here. The attacker's helmet plays no part at
        // this stage.
        if (!AdaptationManager.hasMakoraHelmet(target)) return;

        DamageSource src = e.getSource();
        AdaptationManager.EnvironmentType envType = AdaptationManager.getEnvironmentType(src);

        if (envType != null) {
            // Cancelling needs two things: the type must not be excluded for this entity's UUID,
            // and the adaptation must be complete. Because the hit is cancelled before any damage
            // is applied, f_20916_ and f_19802_ are also zeroed.
            if (!AdaptationManager.isEnvironmentExcluded(target.m_20148_(), envType.id()) && AdaptationManager.isEnvironmentAdapted(target, src)) {
                e.setCanceled(true);
                target.f_20916_ = 0;
                target.f_19802_ = 0;
            }
            return;
        }

        if (src.m_7639_() instanceof LivingEntity attacker) {
            if (AdaptationManager.isDefenseActive(target, attacker, src)) {
                e.setCanceled(true);
                target.m_20256_(Vec3.f_82478_);
                target.f_20916_ = 0;
                target.f_19802_ = 0;
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Only the END phase is handled, so each player is processed once per tick. The
        // ServerPlayer check skips client-side player instances.
        if (e.phase != TickEvent.Phase.END) return;

        if (e.player instanceof ServerPlayer player) {
            if (!AdaptationManager.hasMakoraHelmet(player)) return;

            Level level = player.m_20193_();
            BlockPos pos = player.m_20183_();

            Block block = level.m_8055_(pos).m_60734_();
            
            // These three checks are independent and repeat every tick their condition holds. As a
            // result, each matching environment calls startEnvironmentAdaptation once per tick.
            if (block == Blocks.f_50033_) {
                AdaptationManager.startEnvironmentAdaptation(player, AdaptationManager.EnvironmentType.COBWEB);
            }
            
            // Powder snow is matched by the block's string form containing "powder_snow", not by
            // comparing the block itself.
            if (level.m_8055_(pos).m_60734_().toString().contains("powder_snow")) {
                AdaptationManager.startEnvironmentAdaptation(player, AdaptationManager.EnvironmentType.POWDER_SNOW);
            }
            
            if (player.m_20069_() || player.m_20077_()) {
                AdaptationManager.startEnvironmentAdaptation(player, AdaptationManager.EnvironmentType.LIQUID);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent e) {
        // Deaths of entities that are not players are ignored.
        if (e.getEntity() instanceof Player) {
            AdaptationManager.handlePlayerDeath(e.getEntity());
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        // AdaptationManager.tick() runs once per server tick, in the END phase only.
        if (e.phase == TickEvent.Phase.END) {
            AdaptationManager.tick();
        }
    }
}
