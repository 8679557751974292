// Stand-in for Minecraft 1.20.1's PrimedTnt (not Mojang's code): lit TNT, the direct entity of its explosion.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    public PrimedTnt(EntityType<PrimedTnt> type, Level level) {
        super(type, level);
    }
}
