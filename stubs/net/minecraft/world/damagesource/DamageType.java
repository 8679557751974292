// Stand-in for Minecraft 1.20.1's DamageType (not Mojang's code): a damage type by its message id.
package net.minecraft.world.damagesource;

public record DamageType(String f_268677_) {
}
