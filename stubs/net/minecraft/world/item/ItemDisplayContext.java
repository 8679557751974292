// Stand-in for Minecraft 1.20.1's ItemDisplayContext (not Mojang's code): where an item is being shown.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    GUI,
    GROUND,
    FIRST_PERSON_RIGHT_HAND,
    FIRST_PERSON_LEFT_HAND,
    THIRD_PERSON_RIGHT_HAND,
    THIRD_PERSON_LEFT_HAND
}
