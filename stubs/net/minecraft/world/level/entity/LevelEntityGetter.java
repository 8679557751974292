// Stand-in for Minecraft 1.20.1's LevelEntityGetter (not Mojang's code): all entities of a level.
package net.minecraft.world.level.entity;

public interface LevelEntityGetter<T> {
    Iterable<T> m_142273_();
}
