// Stand-in for Minecraft 1.20.1's VillagerData (not Mojang's code): a villager's profession.
package net.minecraft.world.entity.npc;

public record VillagerData(VillagerProfession profession) {
    public VillagerData m_35565_(VillagerProfession profession) {
        return new VillagerData(profession);
    }
}
