/*
 * When the server finishes starting, the keepAdaptationDefault value from the common config is
 * copied into the KEEP_ADAPTATION game rule. This runs on every start, so any value set during an
 * earlier run is replaced by the configured default.
 */
package com.example.makora.event;

import com.example.makora.config.MakoraConfig;
import com.example.makora.gamerule.AdaptationGameRules;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class AdaptationGameRuleSync {

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();

        boolean value = MakoraConfig.COMMON.keepAdaptationDefault.get();

        server.m_129900_()
                .m_46170_(AdaptationGameRules.KEEP_ADAPTATION)
                .m_46246_(value, server);
    }
}
