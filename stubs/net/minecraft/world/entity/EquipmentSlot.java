// Stand-in for Minecraft 1.20.1's EquipmentSlot (not Mojang's code): the head slot, armour index 3.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    HEAD(3);

    public final int armorIndex;

    EquipmentSlot(int armorIndex) {
        this.armorIndex = armorIndex;
    }
}
