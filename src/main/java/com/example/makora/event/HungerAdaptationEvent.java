/*
 * At the end of each player tick, watches the food level of a player wearing the helmet. Whenever
 * the level drops, it starts a hunger adaptation, and once that adaptation reaches 100 it refills
 * the level to 20. The last seen level is kept between ticks in the player's persistent data under
 * makora_last_food.
 */
package com.example.makora.event;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class HungerAdaptationEvent {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        // Without the helmet the stored level is still refreshed, so putting the helmet on later
        // does not count an old drop. This branch runs before the client check, so it runs on both
        // sides.
        if (!AdaptationManager.hasMakoraHelmet(player)) {
            player.getPersistentData().m_128405_("makora_last_food", player.m_36324_().m_38702_());
            return;
        }

        if (player.m_9236_().f_46443_) return;

        // While hunger is excluded, the stored level is not refreshed.
        if (AdaptationManager.isEnvironmentExcluded(player.m_20148_(), "hunger")) return;

        int currentFood = player.m_36324_().m_38702_();
        // A missing key reads as 0, which is treated as having no baseline. A drop from, for
        // example, 18 to 17 starts an adaptation.
        int lastFood = player.getPersistentData().m_128451_("makora_last_food");

        if (lastFood != 0 && currentFood < lastFood) {
            AdaptationManager.startEnvironmentAdaptation(player, AdaptationManager.EnvironmentType.HUNGER);
        }

        double adaptation = AdaptationManager.getEnvironmentAdaptation(player.m_20148_(), AdaptationManager.EnvironmentType.HUNGER);

        if (adaptation >= 100.0) {
            if (currentFood < 20) {
                player.m_36324_().m_38705_(20);
                currentFood = 20;
            }
        }

        // After a refill this stores 20, so the next tick compares against the full bar.
        player.getPersistentData().m_128405_("makora_last_food", currentFood);
    }
}
