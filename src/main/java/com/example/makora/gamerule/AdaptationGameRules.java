/*
 * Creates two boolean player-category game rules and reads their current values from a running
 * server's rules. register() fills the static keys, so it must run before either reader is called;
 * until then both keys are null.
 */
package com.example.makora.gamerule;

import com.example.makora.config.MakoraConfig;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;

public class AdaptationGameRules {
    
    public static GameRules.Key<GameRules.BooleanValue> KEEP_ADAPTATION;
    public static GameRules.Key<GameRules.BooleanValue> MAINTAIN_RITUAL_CIRCLE;
    
    public static void register() {

        // The default is taken from the config value at the moment this runs, so later config
        // changes don't alter it.
        KEEP_ADAPTATION = GameRules.m_46189_("keepadaptation", GameRules.Category.PLAYER, 
            GameRules.BooleanValue.m_46250_(MakoraConfig.COMMON.keepAdaptationDefault.get()));
        
        MAINTAIN_RITUAL_CIRCLE = GameRules.m_46189_("maintainRitualCircle", GameRules.Category.PLAYER,
            GameRules.BooleanValue.m_46250_(true));
    }
    
    public static boolean keepAdaptation(MinecraftServer server) {
        return server.m_129900_().m_46207_(KEEP_ADAPTATION);
    }
    
    public static boolean maintainRitualCircle(MinecraftServer server) {
        return server.m_129900_().m_46207_(MAINTAIN_RITUAL_CIRCLE);
    }
}
