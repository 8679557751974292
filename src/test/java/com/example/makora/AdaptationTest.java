/*
 * Checks the adaptation rules end to end by acting on the game as a player who wears the helmet.
 * The tests attack mobs, take damage, receive effects, stand in blocks and tick the server, then
 * read AdaptationManager, chat messages, health and helmet data. Every lookup is keyed by the
 * player's UUID. Most tests seed a stage with the set methods so the effect of a given percentage
 * can be checked without waiting; the few that need a real completion wait on tickUntil. The
 * worked damage checks expect stages to scale hits by 0.01 per percent: up for hits dealt and down
 * for hits taken.
 */
package com.example.makora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.makora.adaptation.AdaptationManager;
import com.example.makora.adaptation.AdaptationManager.EnvironmentType;
import com.example.makora.config.MakoraConfig;
import com.example.makora.registry.ModSounds;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class AdaptationTest extends MakoraTest {
    private static final ResourceLocation POISON = new ResourceLocation("poison");
    private static final ResourceLocation SPEED = new ResourceLocation("speed");
    private static final ResourceLocation WEAKNESS = new ResourceLocation("weakness");

    /**
     * The player's UUID, the key that every AdaptationManager query below takes.
     */
    private UUID id() {
        return player.m_20148_();
    }

    /**
     * Looks the effect up in the built-in registry by id and wraps it with the single-argument
     * constructor, so only the effect's identity matters to these tests.
     */
    private static MobEffectInstance effect(ResourceLocation id) {
        return new MobEffectInstance(BuiltInRegistries.f_256974_.m_7745_(id));
    }

    @Test
    void hittingAMobAdaptsToItAndStrengthensLaterHits() throws Exception {
        instantAdaptation();
        LivingEntity zombie = spawn(EntityType.ZOMBIE);
        // Wounds the player first, so the health check after completion can show a change.
        player.hurt(damage("magic"), 10);

        // The first hit against a mob with no adaptation starts adaptation and reports it at once,
        // as the first chat message.
        player.attack(zombie);
        assertEquals("Adapting to attack Zombie...", player.messages.get(0).getString());
        // Ticks until the attack adaptation is no longer in progress, within a bound of 3000, so
        // the assertions below see the finished stage.
        tickUntil(() -> !AdaptationManager.isAttackInProgress(id(), ZOMBIE), 3000);

        double stage = AdaptationManager.getAttackAdaptation(id(), ZOMBIE);
        // One completion adds a stage between 10 and 15 percent inclusive rather than a fixed
        // step, hence the range check.
        assertTrue(stage >= 10 && stage <= 15, "stage " + stage);
        // The message shows the stage cut to an integer, so a stage of 12.7 reads "12%".
        assertEquals("Attack adaptation to Zombie: " + (int) stage + "%", lastMessage());
        assertEquals(14.0f, player.getHealth());
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        // One completion leaves both helmet tags at 1: the flag for the completion animation and
        // the wheel's rotation step.
        assertEquals(1, helmet.m_41784_().m_128451_("MakoraPlayCompleteAnim"));
        assertEquals(1, helmet.m_41784_().m_128451_("MakoraWheelRotationStep"));
        assertTrue(server.m_129783_().playedSounds.contains(ModSounds.RITUAL_SPIN.get()));

        float before = zombie.getHealth();
        player.attack(zombie);
        // The fist hit of 1 is multiplied by 1 + stage × 0.01, so with stage 12 the zombie loses
        // 1.12.
        assertEquals(1 + stage * 0.01, before - zombie.getHealth(), 1e-4);
    }

    @Test
    void fullAttackAdaptationStripsTheTargetsBeneficialEffects() {
        LivingEntity zombie = spawn(EntityType.ZOMBIE);
        zombie.addEffect(effect(SPEED));
        zombie.addEffect(effect(WEAKNESS));
        // At 100 percent the same formula doubles the hit, taking the zombie from 20 to 18, and
        // only the harmful weakness survives while speed is stripped.
        AdaptationManager.setAttackAdaptation(id(), ZOMBIE, 100);

        player.attack(zombie);
        assertEquals(1, zombie.m_21220_().size());
        assertEquals(BuiltInRegistries.f_256974_.m_7745_(WEAKNESS), zombie.m_21220_().iterator().next().m_19544_());
        assertEquals(20 - 2.0f, zombie.getHealth(), 1e-4);
    }

    @Test
    void hitsDuringProgressShortenIt() {
        // Zero variance fixes the adaptation time, so the time left after one hit must fall in a
        // narrow window just under 59 seconds.
        MakoraConfig.COMMON.adaptationTimeVariance.set(0);
        player.attack(spawn(EntityType.ZOMBIE));
        long left = AdaptationManager.getAttackRemainingTimeMillis(id(), ZOMBIE);
        assertTrue(left <= 59_000 && left > 57_000, "left " + left);
    }

    @Test
    void excludedMobsAreNeitherAdaptedToNorHitHarder() {
        LivingEntity zombie = spawn(EntityType.ZOMBIE);
        // A stage of 50 would make the hit 1.5; the exclusion wins, so the zombie loses only the
        // plain 1 and no adaptation starts.
        AdaptationManager.setAttackAdaptation(id(), ZOMBIE, 50);
        AdaptationManager.excludeAttack(id(), ZOMBIE);

        player.attack(zombie);
        assertTrue(player.messages.isEmpty());
        assertFalse(AdaptationManager.isAttackInProgress(id(), ZOMBIE));
        assertEquals(19.0f, zombie.getHealth(), 1e-4);
    }

    @Test
    void beingHurtByAMobAdaptsToItAndItsDamageType() throws Exception {
        instantAdaptation();
        LivingEntity zombie = spawn(EntityType.ZOMBIE);
        // A "mob" source with the zombie as both direct and causing entity is adapted to under the
        // damage key "melee".
        player.hurt(new DamageSource("mob", zombie, zombie), 4);
        assertEquals("Adapting to Zombie (Melee)...", player.messages.get(0).getString());
        // Knockback still applies while adaptation is only starting.
        assertNotEquals(Vec3.f_82478_, player.getDeltaMovement());
        tickUntil(() -> player.messages.size() > 1, 3000);

        double stage = AdaptationManager.getDefenseAdaptation(id(), ZOMBIE, "melee");
        assertTrue(stage >= 10 && stage <= 15, "stage " + stage);
        assertEquals("Defense adaptation to Zombie (Melee): " + (int) stage + "%", lastMessage());
        assertEquals(20.0f, player.getHealth());

        AdaptationManager.setDefenseAdaptation(id(), ZOMBIE, "melee", 50);
        // At 50 percent the hit of 4 is halved to 2, taking health from 20 to 18.
        player.hurt(new DamageSource("mob", zombie, zombie), 4);
        assertEquals(18.0f, player.getHealth(), 1e-4);

        AdaptationManager.setDefenseAdaptation(id(), ZOMBIE, "melee", 100);
        // Movement is zeroed first, so the next check can show that a fully adapted hit gives no
        // knockback as well as no damage.
        player.m_20256_(Vec3.f_82478_);
        // At 100 percent hurt returns false and the hit is refused outright.
        assertFalse(player.hurt(new DamageSource("mob", zombie, zombie), 4));
        assertEquals(18.0f, player.getHealth(), 1e-4);
        assertEquals(Vec3.f_82478_, player.getDeltaMovement());
        // another damage type of the same mob is not adapted
        assertTrue(player.hurt(new DamageSource("arrow", zombie, zombie), 4));
    }

    @Test
    void excludedDefenseNeitherStartsNorProtects() {
        LivingEntity zombie = spawn(EntityType.ZOMBIE);
        AdaptationManager.setDefenseAdaptation(id(), ZOMBIE, "melee", 100);
        AdaptationManager.excludeDefense(id(), ZOMBIE, "melee");

        // Only melee is excluded, yet the full 4 lands despite its stage of 100, and no adaptation
        // message is sent.
        assertTrue(player.hurt(new DamageSource("mob", zombie, zombie), 4));
        assertEquals(16.0f, player.getHealth(), 1e-4);
        assertTrue(player.messages.isEmpty());
        // The mob-level query reports the zombie as excluded once one of its damage types is.
        assertTrue(AdaptationManager.isDefenseMobExcluded(id(), ZOMBIE));
    }

    @Test
    void harmfulEffectsAreAdaptedToThenRemovedAndRefused() {
        // Applying a harmful effect succeeds and starts adaptation with a message.
        assertTrue(player.addEffect(effect(POISON)));
        assertEquals("Adapting to Poison...", lastMessage());
        assertTrue(AdaptationManager.isEffectInProgress(id(), POISON));

        AdaptationManager.setEffectAdaptation(id(), POISON, 100);
        // One tick at 100 percent clears the active poison. After that, the same effect is refused
        // and addEffect returns false.
        server.tick();
        assertTrue(player.m_21220_().isEmpty());
        assertFalse(player.addEffect(effect(POISON)));

        // An excluded effect is accepted as normal and starts no adaptation.
        AdaptationManager.excludeEffect(id(), new ResourceLocation("wither"));
        assertTrue(player.addEffect(effect(new ResourceLocation("wither"))));
        assertFalse(AdaptationManager.isEffectInProgress(id(), new ResourceLocation("wither")));

        // other entities are left to the game's own rules: the undead refuse poison
        assertFalse(spawn(EntityType.ZOMBIE).addEffect(effect(POISON)));
    }

    @Test
    void environmentDamageIsAdaptedToAndScaledDown() {
        // The first cactus hit lands in full, from 20 to 16, while adaptation to CACTUS starts.
        assertTrue(player.hurt(damage("cactus"), 4));
        assertEquals("Adapting to Cactus...", lastMessage());
        assertTrue(AdaptationManager.isEnvironmentInProgress(id(), EnvironmentType.CACTUS));
        assertEquals(16.0f, player.getHealth(), 1e-4);

        AdaptationManager.setEnvironmentAdaptation(id(), "cactus", 50);
        // At 50 percent the 4 becomes 2 (16 to 14). At 100 percent the hit is refused.
        player.hurt(damage("cactus"), 4);
        assertEquals(14.0f, player.getHealth(), 1e-4);

        AdaptationManager.setEnvironmentAdaptation(id(), "cactus", 100);
        assertFalse(player.hurt(damage("cactus"), 4));
        assertEquals(14.0f, player.getHealth(), 1e-4);

        AdaptationManager.excludeEnvironment(id(), "cactus");
        // A tick passes after the exclusion before the next hit, which then lands in full again,
        // 14 to 10.
        server.tick();
        assertTrue(player.hurt(damage("cactus"), 4));
        assertEquals(10.0f, player.getHealth(), 1e-4);
    }

    @Test
    void damageTypesMapToTheirEnvironments() {
        // Damage message ids and the environment each should map to. Two ids share FIRE and two
        // share DRIPSTONE.
        Map<String, EnvironmentType> expected = Map.ofEntries(
                Map.entry("cactus", EnvironmentType.CACTUS), Map.entry("sweetBerryBush", EnvironmentType.SWEET_BERRY),
                Map.entry("hotFloor", EnvironmentType.MAGMA_BLOCK), Map.entry("freeze", EnvironmentType.POWDER_SNOW),
                Map.entry("lava", EnvironmentType.LAVA), Map.entry("inFire", EnvironmentType.FIRE),
                Map.entry("onFire", EnvironmentType.FIRE), Map.entry("drown", EnvironmentType.DROWN),
                Map.entry("fall", EnvironmentType.FALL), Map.entry("outOfWorld", EnvironmentType.VOID),
                Map.entry("stalagmite", EnvironmentType.DRIPSTONE), Map.entry("fallingStalactite", EnvironmentType.DRIPSTONE),
                Map.entry("badRespawnPoint", EnvironmentType.BED), Map.entry("anvil", EnvironmentType.ANVIL));
        // The message id doubles as the assertion message, so a failure names the id that mapped
        // wrongly.
        expected.forEach((msgId, type) -> assertEquals(type, AdaptationManager.getEnvironmentType(damage(msgId)), msgId));

        LivingEntity creeper = spawn(EntityType.CREEPER);
        // An explosion counts as TNT when its direct source is a primed TNT entity with no causing
        // entity. A creeper's explosion, like an ordinary mob hit, maps to no environment.
        assertEquals(EnvironmentType.TNT, AdaptationManager.getEnvironmentType(
                new DamageSource("explosion", EntityType.TNT.m_20615_(server.m_129783_()), null)));
        assertNull(AdaptationManager.getEnvironmentType(new DamageSource("explosion", creeper, creeper)));
        assertNull(AdaptationManager.getEnvironmentType(new DamageSource("mob", creeper, creeper)));
    }

    @Test
    void standingInCobwebOrPowderSnowOrLiquidStartsAdaptation() {
        BlockPos pos = player.m_20183_();
        // Each block is placed at the player's own position, and a tick lets the manager notice
        // it.
        server.m_129783_().setBlock(pos, Blocks.f_50033_.defaultBlockState());
        server.tick();
        assertTrue(AdaptationManager.isEnvironmentInProgress(id(), EnvironmentType.COBWEB));

        server.m_129783_().setBlock(pos, Blocks.POWDER_SNOW.defaultBlockState());
        server.tick();
        assertTrue(AdaptationManager.isEnvironmentInProgress(id(), EnvironmentType.POWDER_SNOW));

        // LIQUID must not start until the player is flagged as in lava and a tick runs.
        assertFalse(AdaptationManager.isEnvironmentInProgress(id(), EnvironmentType.LIQUID));
        player.inLava = true;
        server.tick();
        assertTrue(AdaptationManager.isEnvironmentInProgress(id(), EnvironmentType.LIQUID));
    }

    @Test
    void losingFoodAdaptsToHungerWhichThenKeepsFoodFull() {
        // Ticks on both sides of the change let the manager see the food level drop to 15.
        server.tick();
        player.m_36324_().m_38705_(15);
        server.tick();
        assertTrue(AdaptationManager.isEnvironmentInProgress(id(), EnvironmentType.HUNGER));
        assertEquals("Adapting to Hunger...", lastMessage());

        AdaptationManager.setEnvironmentAdaptation(id(), "hunger", 100);
        // Once fully adapted, a drop to 10 is restored to 20 within one tick.
        player.m_36324_().m_38705_(10);
        server.tick();
        assertEquals(20, player.m_36324_().m_38702_());
    }

    @Test
    void fullyVoidAdaptedPlayersBelowTheWorldAreMovedToTheNearestGround() {
        // The only ground is a stone block three blocks off to the side, at height 10.
        server.m_129783_().setBlock(new BlockPos(3, 10, 0), Blocks.STONE.defaultBlockState());
        AdaptationManager.setEnvironmentAdaptation(id(), "void", 99);
        player.m_6021_(0.5, -80, 0.5);
        // At 99 percent the player stays at y -80; only 100 triggers the move.
        server.tick();
        assertEquals(-80, player.m_20186_());

        AdaptationManager.setEnvironmentAdaptation(id(), "void", 100);
        server.tick();
        // The player ends up on top of that stone, at (3, 11, 0).
        assertEquals(new BlockPos(3, 11, 0), player.m_20183_());
    }

    @Test
    void takingTheHelmetOffCancelsAdaptationInProgress() {
        player.attack(spawn(EntityType.ZOMBIE));
        player.addEffect(effect(POISON));
        player.hurt(damage("lava"), 1);
        assertTrue(AdaptationManager.isAttackInProgress(id(), ZOMBIE));

        // Replacing the stack in the head armour slot, then ticking, cancels all three adaptations
        // started above: attack, effect and lava.
        player.m_150109_().f_35976_.set(EquipmentSlot.HEAD.armorIndex, ItemStack.f_41583_);
        server.tick();
        assertFalse(AdaptationManager.isAttackInProgress(id(), ZOMBIE));
        assertFalse(AdaptationManager.isEffectInProgress(id(), POISON));
        assertFalse(AdaptationManager.isEnvironmentInProgress(id(), EnvironmentType.LAVA));
    }

    @Test
    void configSetsTimesAndDamageFactors() {
        // Five seconds with zero variance puts the time left in (4500, 5000] milliseconds.
        MakoraConfig.COMMON.adaptationTimeSeconds.set(5);
        MakoraConfig.COMMON.adaptationTimeVariance.set(0);
        MakoraConfig.COMMON.damageIncreasePerStage.set(0.02);
        MakoraConfig.COMMON.damageReductionPerStage.set(0.005);
        LivingEntity zombie = spawn(EntityType.ZOMBIE);

        AdaptationManager.startAttackAdaptation(player, zombie);
        long left = AdaptationManager.getAttackRemainingTimeMillis(id(), ZOMBIE);
        assertTrue(left <= 5000 && left > 4500, "left " + left);

        AdaptationManager.setAttackAdaptation(id(), ZOMBIE, 50);
        // 10 × (1 + 50 × 0.02) = 20.
        assertEquals(20.0, AdaptationManager.modifyOutgoingDamage(player, zombie, 10), 1e-9);
        AdaptationManager.setDefenseAdaptation(id(), ZOMBIE, "melee", 50);
        // 10 × (1 − 50 × 0.005) = 7.5.
        assertEquals(7.5, AdaptationManager.modifyIncomingDamage(player, zombie, new DamageSource("mob", zombie, zombie), 10), 1e-9);
    }

    @Test
    void playersWithoutTheHelmetDoNotAdapt() {
        // Without the helmet none of the three triggers starts adaptation, which the empty message
        // list shows.
        player.m_150109_().f_35976_.set(EquipmentSlot.HEAD.armorIndex, ItemStack.f_41583_);
        player.attack(spawn(EntityType.ZOMBIE));
        player.hurt(damage("cactus"), 1);
        player.addEffect(effect(POISON));
        assertTrue(player.messages.isEmpty());
        assertFalse(AdaptationManager.hasMakoraHelmet(player));
    }
}
