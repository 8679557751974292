/*
 * Sets up the mod once, when the loader constructs this class. It registers the common config spec
 * and subscribes the adaptation, helmet and command handler classes to the Forge game event bus.
 * It then registers game rules, items, network messages and the sound registry.
 */
package com.example.makora;

import com.example.makora.capability.AdaptationEvents;
import com.example.makora.command.AdaptationCommands;
import com.example.makora.command.MaintainRitualCircleCommand;
import com.example.makora.config.MakoraConfig;
import com.example.makora.event.EffectAdaptationEventHandler;
import com.example.makora.event.MakoraHelmetKeepEvents;
import com.example.makora.gamerule.AdaptationGameRules;
import com.example.makora.network.ModMessages;
import com.example.makora.registry.ModItems;
import com.example.makora.registry.ModSounds;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(MakoraMod.MODID)
public class MakoraMod {

    public static final String MODID = "makora";

    public MakoraMod() {

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, MakoraConfig.COMMON_SPEC);

        // Passing a class object subscribes only its static @SubscribeEvent methods, so the
        // handlers in these classes must be static.
        MinecraftForge.EVENT_BUS.register(AdaptationEvents.class);
        MinecraftForge.EVENT_BUS.register(EffectAdaptationEventHandler.class);
        MinecraftForge.EVENT_BUS.register(MakoraHelmetKeepEvents.class);
        MinecraftForge.EVENT_BUS.register(MaintainRitualCircleCommand.class);
        MinecraftForge.EVENT_BUS.register(AdaptationCommands.class);

        AdaptationGameRules.register();


        ModItems.register();
        ModMessages.register();
        // Sounds are registered on the mod event bus, not the game bus, because that is the bus on
        // which the deferred register's registration events are fired during loading.
        ModSounds.SOUNDS.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
