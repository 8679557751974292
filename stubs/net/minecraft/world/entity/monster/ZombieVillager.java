// Stand-in for Minecraft 1.20.1's ZombieVillager (not Mojang's code): a zombie with villager data.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.Level;

public class ZombieVillager extends LivingEntity {
    /**
     * Always starts as a farmer; Minecraft's picks a random profession on creation.
     */
    private VillagerData villagerData = new VillagerData(VillagerProfession.FARMER);

    public ZombieVillager(EntityType<ZombieVillager> type, Level level) {
        super(type, level);
    }

    public VillagerData m_7141_() {
        return villagerData;
    }

    public void m_34375_(VillagerData villagerData) {
        this.villagerData = villagerData;
    }
}
