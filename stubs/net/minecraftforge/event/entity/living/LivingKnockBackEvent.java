// Stand-in for Forge 47's LivingKnockBackEvent (not Forge's code): posted before an entity is knocked back; canceling it stops the knockback.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingKnockBackEvent extends LivingEvent {
    public LivingKnockBackEvent(LivingEntity entity) {
        super(entity);
    }
}
