/*
 * Scales each 0.02 float constant in the living-entity travel method by the player's movement
 * speed. This applies when a player wearing the helmet is fully liquid-adapted, has not excluded
 * liquids, and is in water or lava; otherwise the constant is left as it is.
 */
package com.example.makora.mixin;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(LivingEntity.class)
public abstract class LiquidSpeedMixin {
    
    @ModifyConstant(method = "travel", constant = @Constant(floatValue = 0.02F))
    private float makora_liquidSpeed(float original) {
        LivingEntity entity = (LivingEntity) (Object) this;

        if (entity instanceof Player player) {
            if (!AdaptationManager.hasMakoraHelmet(player)) {
                return original;
            }
            
            if (AdaptationManager.isEnvironmentExcluded(player.m_20148_(), "liquid")) {
                return original;
            }
            
            double adaptation = AdaptationManager.getEnvironmentAdaptation(player.m_20148_(), AdaptationManager.EnvironmentType.LIQUID);
            
            if (adaptation >= 100.0 && (player.m_20069_() || player.m_20077_())) {
                // Scale liquid speed by the player's speed relative to the default
                float baseSpeed = player.m_6113_();
                float normalSpeed = 0.1F;
                // For example, a speed of 0.13 gives a multiplier of 1.3, so 0.02 becomes 0.026. A
                // speed of 0.1 leaves it unchanged, and a speed of 0 makes it 0.
                float multiplier = baseSpeed / normalSpeed;
                
                return original * multiplier;
            }
        }
        
        return original;
    }
}
