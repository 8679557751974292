/*
 * For every hurt player, records the damage source of that hit under the player's UUID, so that
 * the knockback handler can look it up later. Each hit replaces the previous record, and entities
 * other than players are not tracked.
 */
package com.example.makora.event;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class DamageSourceTracker {

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof Player player) {

            AdaptationManager.setLastDamageSource(
                    player.m_20148_(),
                    event.getSource()
            );
        }
    }
}
