/*
 * Registers one sound event, makora:ritual_spin, through a deferred register. The register must be
 * attached to the mod event bus, and RITUAL_SPIN resolves only after registration has run.
 */
package com.example.makora.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "makora");

    /**
     * The sound's location uses the same path as its registry name, so the registry key and the
     * event id match.
     */
    public static final RegistryObject<SoundEvent> RITUAL_SPIN =
            SOUNDS.register("ritual_spin", () -> SoundEvent.m_262824_(
                    new ResourceLocation("makora", "ritual_spin")));
}
