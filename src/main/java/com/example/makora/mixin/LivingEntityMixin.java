/*
 * At the start of each living-entity tick, checks a player wearing the helmet who is in water or
 * lava. If that player is below 100 liquid adaptation, liquid adaptation is started again through
 * AdaptationManager.
 */
package com.example.makora.mixin;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    
    @Inject(method = "tick", at = @At("HEAD"))
    private void makora_liquidAdaptationTick(CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;

        if (entity instanceof Player player) {
            if (!AdaptationManager.hasMakoraHelmet(player)) {
                return;
            }
            
            boolean isInLiquid = player.m_20069_() || player.m_20077_();
            
            if (isInLiquid) {
                double adaptation = AdaptationManager.getEnvironmentAdaptation(player.m_20148_(), AdaptationManager.EnvironmentType.LIQUID);
                // This runs once per tick for as long as the player stays in liquid and under 100,
                // so the manager receives repeated starts during one continuous stay. The liquid
                // exclusion is not consulted at this step.
                if (adaptation < 100.0) {
                    AdaptationManager.startEnvironmentAdaptation(player, AdaptationManager.EnvironmentType.LIQUID);
                }
            }
        }
    }
}
