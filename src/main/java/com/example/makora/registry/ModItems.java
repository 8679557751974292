/*
 * Keeps the mod's items in a deferred register under the makora namespace; calling register()
 * while the mod loads attaches it to the mod event bus, so Forge creates the MakoraHelmet behind
 * MAKORA_HELMET.
 */
package com.example.makora.registry;

import com.example.makora.item.MakoraHelmet;

import net.minecraft.world.item.Item;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "makora");

    public static final RegistryObject<Item> MAKORA_HELMET =
            ITEMS.register("makora_helmet", MakoraHelmet::new);

    public static void register() {
        ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
