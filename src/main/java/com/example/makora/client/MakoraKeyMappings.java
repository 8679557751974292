/*
 * Defines the client key that opens the adaptation selection screen. The key is registered on the
 * mod event bus during key-mapping registration and polled on the Forge bus at each client tick.
 */
package com.example.makora.client;

import com.example.makora.MakoraMod;
import com.example.makora.client.screen.AdaptationSelectScreen;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = MakoraMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class MakoraKeyMappings {

    /**
     * The default key is G, in the mod's own category. Both strings are translation keys.
     */
    public static final KeyMapping OPEN_ADAPTATION_SCREEN = new KeyMapping(
            "key.makora.open_adaptation_screen",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            "key.categories.makora"
    );

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_ADAPTATION_SCREEN);
    }

    /**
     * This nested class gives no bus argument, so it subscribes to the default Forge game bus,
     * where client tick events are posted. The outer class listens on the mod bus instead.
     */
    @Mod.EventBusSubscriber(modid = MakoraMod.MODID, value = Dist.CLIENT)
    public static class ClientTick {

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // A new screen instance is created every time m_90859_ reports true at the end of a
            // tick.
            if (event.phase == TickEvent.Phase.END && OPEN_ADAPTATION_SCREEN.m_90859_()) {
                Minecraft.m_91087_().m_91152_(new AdaptationSelectScreen());
            }
        }
    }
}
