// Stand-in for Minecraft 1.20.1's ArmorItem (not Mojang's code): an item worn in an armour slot, its values from its material.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    private final ArmorMaterial material;
    private final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    public int getDefense() {
        return material.m_7366_(type);
    }

    public int getEnchantmentValue() {
        return material.m_6646_();
    }

    public enum Type {
        HELMET
    }
}
