/*
 * Checks what loading the mod sets up and how the helmet item and the adaptation store behave.
 * Registration must provide the helmet, the ritual sound, the common config, the game rules and
 * five commands. Adaptations and exclusions must survive a save and a server restart over the same
 * storage, yet not appear over new storage. Default effect exclusions are set up per player, and
 * movement adaptation scales the slowdown multiplier.
 */
package com.example.makora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.makora.adaptation.AdaptationManager;
import com.example.makora.adaptation.AdaptationManager.EnvironmentType;
import com.example.makora.config.MakoraConfig;
import com.example.makora.gamerule.AdaptationGameRules;
import com.example.makora.item.MakoraHelmet;
import com.example.makora.registry.ModItems;
import com.example.makora.util.AdaptationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class ModTest extends MakoraTest {

    @Test
    void loadingRegistersItemSoundConfigRulesAndCommands() {
        assertInstanceOf(MakoraHelmet.class, ForgeRegistries.ITEMS.m_7745_(new ResourceLocation("makora", "makora_helmet")));
        assertNotNull(ForgeRegistries.SOUND_EVENTS.m_7745_(new ResourceLocation("makora", "ritual_spin")));
        // Compared by reference: the spec registered for COMMON must be the very object
        // MakoraConfig holds.
        assertTrue(ModLoadingContext.get().configs.get(ModConfig.Type.COMMON) == MakoraConfig.COMMON_SPEC);
        assertNotNull(AdaptationGameRules.KEEP_ADAPTATION);
        // maintainRitualCircle is expected to be on in a new world.
        assertTrue(AdaptationGameRules.maintainRitualCircle(server));
        // Completing an empty line gives the root command names the player's source may use; the
        // player is level 4, so operator commands are listed too.
        List<String> commands = server.getCommands().getDispatcher().complete("", player.createCommandSourceStack());
        assertTrue(commands.containsAll(List.of("attackadaptation", "defenseadaptation", "effectadaptation",
                "environmentadaptation", "maintainRitualCircle")), commands.toString());
    }

    @Test
    void theHelmetStacksToOneNeverWearsAndHasATooltip() {
        MakoraHelmet helmet = (MakoraHelmet) ModItems.MAKORA_HELMET.get();
        ItemStack stack = new ItemStack(helmet);
        assertEquals(1, helmet.getMaxStackSize());
        assertFalse(helmet.isDamageable(stack));
        assertFalse(helmet.m_142522_(stack));
        assertEquals(0, helmet.getDefense());
        assertEquals(15, helmet.getEnchantmentValue());
        List<Component> tooltip = new ArrayList<>();
        // The last argument is null, so the tooltip code must not need it to put the description
        // first.
        helmet.m_7373_(stack, server.m_129783_(), tooltip, null);
        assertEquals("The wheel turns: its wearer adapts to all phenomena.", tooltip.get(0).getString());
    }

    @Test
    void adaptationsAndExclusionsAreSavedWithTheWorld() throws Exception {
        UUID id = player.m_20148_();
        ResourceLocation skeletonId = new ResourceLocation("skeleton");
        // Stages finish on the next tick, so the skeleton attack below completes well inside the 3
        // s wait.
        instantAdaptation();
        // Attacking a skeleton starts an attack adaptation that is still in progress when the
        // explicit save runs.
        player.attack(spawn(EntityType.SKELETON));
        // Each of the four kinds gets one value and one exclusion. The values 40, 30, 20 and 10
        // differ, so a kind loaded into the wrong place would fail its assert.
        command("/attackadaptation set @s minecraft:zombie 40");
        command("/defenseadaptation set @s minecraft:zombie arrow 30");
        command("/effectadaptation set @s minecraft:poison 20");
        command("/environmentadaptation set @s makora:lava 10");
        command("/attackadaptation exclude @s minecraft:spider");
        command("/defenseadaptation exclude @s minecraft:spider melee");
        command("/effectadaptation exclude @s minecraft:wither");
        command("/environmentadaptation exclude @s makora:fall");
        // the skeleton stage is gained after the last save
        server.m_129783_().m_8895_().save();
        // The skeleton stage finishes after the explicit save, so its value can reach storage only
        // if stopping the server saves again.
        tickUntil(() -> !AdaptationManager.isAttackInProgress(id, skeletonId), 3000);
        double skeleton = AdaptationManager.getAttackAdaptation(id, skeletonId);
        server.stop();

        // The new server must load everything from the same storage map the first one wrote.
        server = new MinecraftServer(storage);
        ResourceLocation spider = new ResourceLocation("spider");
        assertEquals(40, AdaptationManager.getAttackAdaptation(id, ZOMBIE));
        assertEquals(30, AdaptationManager.getDefenseAdaptation(id, ZOMBIE, "arrow"));
        assertEquals(20, AdaptationManager.getEffectAdaptation(id, new ResourceLocation("poison")));
        assertEquals(10, AdaptationManager.getEnvironmentAdaptation(id, EnvironmentType.LAVA));
        assertTrue(AdaptationManager.isAttackExcluded(id, spider));
        assertTrue(AdaptationManager.isDefenseExcluded(id, spider, "melee"));
        assertTrue(AdaptationManager.isEffectExcluded(id, new ResourceLocation("wither")));
        assertTrue(AdaptationManager.isEnvironmentExcluded(id, "fall"));
        // Matching the value read before stop shows that stop wrote the stage gained after the
        // explicit save.
        assertEquals(skeleton, AdaptationManager.getAttackAdaptation(id, skeletonId));
        // Two mobs: the zombie set by command and the skeleton gained by attacking. The spider was
        // only excluded, so it isn't counted.
        assertEquals(2, AdaptationManager.getAttackAdaptedMobIds(id).size());

        server.stop();
        // Over empty storage, the values must be gone. This shows they came from storage and did
        // not stay in the static manager's memory.
        server = new MinecraftServer(new java.util.HashMap<>());
        assertEquals(0, AdaptationManager.getAttackAdaptation(id, ZOMBIE));
        assertFalse(AdaptationManager.isAttackExcluded(id, spider));
    }

    @Test
    void defaultEffectsExcludeBeneficialOnesAndIncludeHarmfulOnes() {
        UUID id = player.m_20148_();
        // Poison is excluded before init, and afterwards it is expected not to be excluded, so
        // init must replace the player's exclusions rather than add to them.
        AdaptationManager.excludeEffect(id, new ResourceLocation("poison"));
        AdaptationManager.initDefaultPlayerEffects(player);
        assertTrue(AdaptationManager.isEffectExcluded(id, new ResourceLocation("speed")));
        assertTrue(AdaptationManager.isEffectExcluded(id, new ResourceLocation("water_breathing")));
        assertFalse(AdaptationManager.isEffectExcluded(id, new ResourceLocation("poison")));
        assertFalse(AdaptationManager.isEffectExcluded(id, new ResourceLocation("wither")));
    }

    @Test
    void movementAdaptationBlendsSlowdownTowardsNone() {
        // At 50% each factor moves halfway towards 1. The horizontal 0.25 becomes 0.25 + 0.75 ×
        // 0.5 = 0.625, and the vertical 0.05 becomes 0.05 + 0.95 × 0.5 = 0.525.
        AdaptationUtils.applyMovementAdaptation(player, Blocks.f_50033_.defaultBlockState(), 50, 0.25, 0.05);
        assertEquals(0.625, player.stuckSpeedMultiplier.f_82479_, 1e-9);
        assertEquals(0.525, player.stuckSpeedMultiplier.f_82480_, 1e-9);
        assertEquals(0.625, player.stuckSpeedMultiplier.f_82481_, 1e-9);

        // Cleared so that whether the next call sets a multiplier at all can be seen.
        player.stuckSpeedMultiplier = null;
        // At 100 the expected result is no multiplier at all. A zombie, which is not a player, is
        // expected to be left alone even at 50.
        AdaptationUtils.applyMovementAdaptation(player, Blocks.f_50033_.defaultBlockState(), 100, 0.25, 0.05);
        LivingEntity zombie = spawn(EntityType.ZOMBIE);
        AdaptationUtils.applyMovementAdaptation(zombie, Blocks.f_50033_.defaultBlockState(), 50, 0.25, 0.05);
        assertNull(player.stuckSpeedMultiplier);
        assertNull(zombie.stuckSpeedMultiplier);
    }
}
