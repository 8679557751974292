/*
 * Redirects the water test inside the living-entity travel method, so that a fully liquid-adapted
 * player wearing the helmet counts as in water while in lava. The travel method then takes its
 * water-movement branch for that player.
 */
package com.example.makora.mixin;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(LivingEntity.class)
public abstract class LavaAsWaterMixin {
    
    @Redirect(method = "travel", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;isInWater()Z"))
    private boolean makora_lavaAsWater(LivingEntity entity, Vec3 travelVector) {

        // Each fallback returns the normal water test, so non-players, players without the helmet,
        // players who excluded liquids and adapted players outside lava behave unchanged.
        if (entity instanceof Player player) {
            if (!AdaptationManager.hasMakoraHelmet(player)) {
                return entity.m_20069_();
            }
            
            if (AdaptationManager.isEnvironmentExcluded(player.m_20148_(), "liquid")) {
                return entity.m_20069_();
            }
            
            double adaptation = AdaptationManager.getEnvironmentAdaptation(player.m_20148_(), AdaptationManager.EnvironmentType.LIQUID);
            
            // Fully adapted players move through lava as if it were water
            if (adaptation >= 100.0) {
                // Only lava changes the result, because real water already returns true through
                // the final call.
                if (player.m_20077_()) {
                    return true;
                }
            }
        }
        
        return entity.m_20069_();
    }
}
