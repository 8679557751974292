/*
 * Replaces the cobweb's call that slows an entity inside it, so a player wearing the helmet is
 * slowed less as cobweb adaptation grows and not at all at 100. Non-players, players without the
 * helmet and players who excluded cobwebs get the original call with the original factors.
 */
package com.example.makora.mixin;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.WebBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(WebBlock.class)
public abstract class WebBlockMixin {
    
    @Redirect(method = "entityInside", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;makeStuckInBlock(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/phys/Vec3;)V"))
    private void redirectMakeStuckInBlock(Entity entity, BlockState state, Vec3 velocity) {

        if (entity instanceof Player player) {
            if (!AdaptationManager.hasMakoraHelmet(player)) {
                entity.m_7601_(state, velocity);
                return;
            }

            if (AdaptationManager.isEnvironmentExcluded(player.m_20148_(), AdaptationManager.EnvironmentType.COBWEB.id())) {
                entity.m_7601_(state, velocity);
                return;
            }
            
            double adaptation = AdaptationManager.getEnvironmentAdaptation(player.m_20148_(), AdaptationManager.EnvironmentType.COBWEB);

            // Returning here, without calling the original, skips the slowdown entirely instead of
            // applying factors of 1.
            if (adaptation >= 100.0) return;
            
            // Blend the slowdown factors toward 1.0 (no slowdown) as adaptation grows
            double adaptationFactor = adaptation / 100.0;

            double newHorizontal = 0.25 + (0.75) * adaptationFactor;
            double newVertical = 0.05 + (0.95) * adaptationFactor;
            
            // The incoming factors are discarded and the blended ones are used instead. At 0
            // adaptation they are (0.25, 0.05, 0.25), and at 50 they are (0.625, 0.525, 0.625).
            entity.m_7601_(state, new Vec3(newHorizontal, newVertical, newHorizontal));
        } else {
            entity.m_7601_(state, velocity);
        }
    }
}
