/*
 * Rewrites the first float local stored in the living-entity travel method. It replaces that value
 * with a fixed 0.91 when a player wearing the helmet is fully liquid-adapted, has not excluded
 * liquids, and is in water or lava.
 */
package com.example.makora.mixin;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(LivingEntity.class)
public abstract class LiquidMovementMixin {
    
    /**
     * STORE with ordinal 0 targets the first float variable assigned in travel, so if travel's
     * float locals are reordered, a different value would be overwritten.
     */
    @ModifyVariable(method = "travel", at = @At("STORE"), ordinal = 0)
    private float makora_modifyFriction(float friction) {
        LivingEntity entity = (LivingEntity) (Object) this;

        if (entity instanceof Player player) {
            if (!AdaptationManager.hasMakoraHelmet(player)) {
                return friction;
            }
            
            if (AdaptationManager.isEnvironmentExcluded(player.m_20148_(), "liquid")) {
                return friction;
            }
            
            double adaptation = AdaptationManager.getEnvironmentAdaptation(player.m_20148_(), AdaptationManager.EnvironmentType.LIQUID);
            
            if (adaptation >= 100.0 && (player.m_20069_() || player.m_20077_())) {
                return 0.91F;
            }
        }
        
        return friction;
    }
}
