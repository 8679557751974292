/*
 * Connects effect events on server players to AdaptationManager. Each effect added to a player is
 * passed to the manager so the player can adapt to it. A new effect is denied for a helmeted
 * player when the manager reports that effect as fully adapted and it is not excluded.
 */
package com.example.makora.event;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class EffectAdaptationEventHandler {

    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (event.getEntity() instanceof ServerPlayer player) {

            if (!AdaptationManager.hasMakoraHelmet(player)) return;

            MobEffectInstance inst = event.getEffectInstance();
            if (inst == null) return;

            // Adaptation is tracked by the effect's registry id, so an effect with no id is left
            // alone.
            ResourceLocation id =
                    BuiltInRegistries.f_256974_.m_7981_(inst.m_19544_());
            if (id == null) return;

            // The exclusion check comes first, so an excluded effect is never denied, even if the
            // manager also counts it as fully adapted.
            if (AdaptationManager.isEffectExcluded(player.m_20148_(), id)) return;

            if (AdaptationManager.isEffectFullyAdapted(player.m_20148_(), id)) {
                event.setResult(Event.Result.DENY);
            }
        } else {
            // Effects on anything other than a server player are left to the game
            event.setResult(Event.Result.DEFAULT);
        }
    }

    @SubscribeEvent
    public static void onEffectAdded(MobEffectEvent.Added event) {
        if (event.getEntity() instanceof ServerPlayer player) {

            MobEffectInstance inst = event.getEffectInstance();
            if (inst == null) return;

            // Added effects skip the helmet and exclusion checks made above, so any filtering of
            // them is left to applyEffectAdaptation.
            AdaptationManager.applyEffectAdaptation(player, inst);
        }
    }
}
