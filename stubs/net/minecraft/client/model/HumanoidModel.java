// Stand-in for Minecraft 1.20.1's HumanoidModel (not Mojang's code): the model that armour is drawn with.
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
}
