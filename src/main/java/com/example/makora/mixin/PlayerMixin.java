/*
 * Makes canEat return true for a player wearing the helmet whose hunger adaptation has reached 100
 * and who has not excluded hunger, so that player can eat even when full.
 */
package com.example.makora.mixin;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public class PlayerMixin {
    
    @Inject(method = "canEat", at = @At("HEAD"), cancellable = true)
    private void makora$allowEatWhenFull(boolean ignoreHunger, CallbackInfoReturnable<Boolean> cir) {
        Player player = (Player)(Object)this;
        
        if (!AdaptationManager.hasMakoraHelmet(player)) {
            return;
        }
        
        if (AdaptationManager.isEnvironmentExcluded(player.m_20148_(), "hunger")) {
            return;
        }
        
        double adaptation = AdaptationManager.getEnvironmentAdaptation(player.m_20148_(), AdaptationManager.EnvironmentType.HUNGER);
        
        // The ignoreHunger argument is not read here; below 100 nothing is set and the normal
        // check decides.
        if (adaptation >= 100.0) {
            cir.setReturnValue(true);
        }
    }
}
