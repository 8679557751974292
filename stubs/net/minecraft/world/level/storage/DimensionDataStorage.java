// Stand-in for Minecraft 1.20.1's DimensionDataStorage (not Mojang's code): SavedData by name, loaded from and saved to the world's stored tags.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Keeps tags in the map it is given, unlike Minecraft, which loads and saves one file for each
 * name in the world's data folder.
 */
public class DimensionDataStorage {
    private final Map<String, CompoundTag> storedTags;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Map<String, CompoundTag> storedTags) {
        this.storedTags = storedTags;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> storedTags.containsKey(n) ? load.apply(storedTags.get(n)) : create.get());
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            storedTags.put(name, data.m_7176_(new CompoundTag()));
            data.setDirty(false);
        });
    }
}
