/*
 * Makes isOnFire report false for a player wearing the helmet once fire adaptation reaches 100,
 * unless fire is excluded for that player. Every other entity and every other case falls through
 * to the normal check.
 */
package com.example.makora.mixin;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public class EntityMixin {
    
    @Inject(method = "isOnFire", at = @At("HEAD"), cancellable = true)
    private void makora$fireAdaptation(CallbackInfoReturnable<Boolean> cir) {
        Entity entity = (Entity)(Object)this;
        
        if (!(entity instanceof Player player)) return;
        
        if (!AdaptationManager.hasMakoraHelmet(player)) return;
        
        double adaptation = AdaptationManager.getEnvironmentAdaptation(player.m_20148_(), AdaptationManager.EnvironmentType.FIRE);
        
        if (AdaptationManager.isEnvironmentExcluded(player.m_20148_(), "fire")) return;
        
        // Below 100 nothing is set, so partial adaptation gives no protection here; the return
        // value is replaced only at the full threshold.
        if (adaptation >= 100.0) {
            cir.setReturnValue(false);
        }
    }
}
