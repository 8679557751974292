/*
 * Gives the player poison and a hit of fire damage, then ticks for up to 45 s until the effect and
 * fire environment stages both finish. It then expects each stored value to be between 20 and 40,
 * and each to have been reported in chat as a whole percent.
 */
package com.example.makora;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.makora.adaptation.AdaptationManager;
import com.example.makora.adaptation.AdaptationManager.EnvironmentType;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;

import org.junit.jupiter.api.Test;

/** Effect and environment stages take 15 to 40 s whatever the config: both are waited for here, once. */
class SlowAdaptationTest extends MakoraTest {

    @Test
    void effectAndEnvironmentStagesRiseBy20To40() throws Exception {
        ResourceLocation poison = new ResourceLocation("poison");
        player.addEffect(new MobEffectInstance(BuiltInRegistries.f_256974_.m_7745_(poison)));
        // One point of inFire damage is enough to start the fire environment stage.
        player.hurt(damage("inFire"), 1);
        tickUntil(() -> !AdaptationManager.isEffectInProgress(player.m_20148_(), poison)
                && !AdaptationManager.isEnvironmentInProgress(player.m_20148_(), EnvironmentType.FIRE), 45_000);

        double effect = AdaptationManager.getEffectAdaptation(player.m_20148_(), poison);
        double fire = environment(EnvironmentType.FIRE);
        assertTrue(effect >= 20 && effect <= 40, "effect " + effect);
        assertTrue(fire >= 20 && fire <= 40, "fire " + fire);
        List<String> told = player.messages.stream().map(Component::getString).toList();
        // The expected text uses the value cast to int, which truncates, so a stored 27.9 must
        // read 27%.
        assertTrue(told.contains("Effect adaptation to Poison: " + (int) effect + "%"), told.toString());
        assertTrue(told.contains("Environment adaptation to Fire: " + (int) fire + "%"), told.toString());
    }
}
