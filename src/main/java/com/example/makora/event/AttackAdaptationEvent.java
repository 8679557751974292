/*
 * Starts an attack adaptation whenever a player attacks a living target on the server, handing the
 * attacker and the target to AdaptationManager.
 */
package com.example.makora.event;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AttackAdaptationEvent {

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        // Skips the client-side level so that the adaptation starts only on the server.
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (!(event.getEntity() instanceof LivingEntity)) return;
        LivingEntity attacker = event.getEntity();
        // Targets that are not living entities are ignored, so the cast below cannot fail.
        if (!(event.getTarget() instanceof LivingEntity)) return;
        LivingEntity target = (LivingEntity) event.getTarget();

        AdaptationManager.startAttackAdaptation(attacker, target);
    }
}
