package com.example.makora.event;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AttackAdaptationEvent {

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (!(event.getEntity() instanceof LivingEntity)) return;
        LivingEntity attacker = event.getEntity();
        if (!(event.getTarget() instanceof LivingEntity)) return;
        LivingEntity target = (LivingEntity) event.getTarget();

        AdaptationManager.startAttackAdaptation(attacker, target);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        LivingEntity target = event.getEntity();
        float damage = event.getAmount();

        // Apply outgoing modifications if source is a living entity
        if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
            DamageSource source = event.getSource();
            double modified = AdaptationManager.modifyOutgoingDamage(attacker, target, damage);
            modified = AdaptationManager.modifyIncomingDamage(target, attacker, source, modified);
            damage = (float) modified;
        }

        // Apply environment adaptation influence
        if (AdaptationManager.isEnvironmentAdapted(target, event.getSource()) || AdaptationManager.hasEnvironmentKey(event.getSource())) {
            // Trigger environment adaptation
            AdaptationManager.startEnvironmentAdaptation(target, event.getSource());
            // apply environment adaptation mitigation
            damage = (float)AdaptationManager.modifyEnvironmentDamage(target, event.getSource(), damage);
        }

        event.setAmount(Math.max(0f, damage));
    }
}
