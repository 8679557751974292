/*
 * Applies the same approach to sweet berry bushes by replacing the slowdown call in entityInside.
 * The call gets its original arguments for non-players, for players without the helmet, and for
 * players who have excluded this environment. Otherwise the slowdown vector is scaled by
 * sweet-berry adaptation.
 */
package com.example.makora.mixin;

import com.example.makora.adaptation.AdaptationManager;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(SweetBerryBushBlock.class)
public abstract class SweetBerryMixin {
    
    @Redirect(method = "entityInside", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;makeStuckInBlock(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/phys/Vec3;)V"))
    private void redirectBerry(Entity entity, BlockState state, Vec3 velocity) {

        if (entity instanceof Player player) {
            if (!AdaptationManager.hasMakoraHelmet(player)) {
                entity.m_7601_(state, velocity);
                return;
            }
            
            // The exclusion key comes from the enum's id(), whereas the powder snow mixin passes a
            // literal string.
            if (AdaptationManager.isEnvironmentExcluded(player.m_20148_(), AdaptationManager.EnvironmentType.SWEET_BERRY.id())) {
                entity.m_7601_(state, velocity);
                return;
            }
            
            double adaptation = AdaptationManager.getEnvironmentAdaptation(player.m_20148_(), AdaptationManager.EnvironmentType.SWEET_BERRY);
            
            // At 100 or more the redirected call is dropped with nothing in its place, so the bush
            // does not slow the player at all.
            if (adaptation >= 100.0) return;
            
            // Blend the slowdown factors toward 1.0 (no slowdown) as adaptation grows
            double adaptationFactor = adaptation / 100.0;
            
            // With adaptation 25, a component of 0.8 becomes 0.8 + 0.2 × 0.25 = 0.85, and
            // adaptation 0 leaves the vector as it was passed in.
            double newX = velocity.f_82479_ + (1.0 - velocity.f_82479_) * adaptationFactor;
            double newY = velocity.f_82480_ + (1.0 - velocity.f_82480_) * adaptationFactor;
            double newZ = velocity.f_82481_ + (1.0 - velocity.f_82481_) * adaptationFactor;
            
            entity.m_7601_(state, new Vec3(newX, newY, newZ));
        } else {
            entity.m_7601_(state, velocity);
        }
    }
}
