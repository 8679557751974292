/*
 * Base class for the Makora tests. Each test gets its own storage map, and a server built over it,
 * so a test can stop the server and build a new one over the same map to see what was saved. After
 * each test the server stops and the config values tests change are set back. Helpers run commands
 * as the player, read chat, spawn entities, build damage sources and tick the server until a
 * condition holds.
 */
package com.example.makora;

import com.example.makora.adaptation.AdaptationManager;
import com.example.makora.config.MakoraConfig;
import com.example.makora.registry.ModItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Boots Makora once, as the host does, then gives each test a fresh server with one helmeted operator. */
public abstract class MakoraTest {
    protected static final ResourceLocation ZOMBIE = new ResourceLocation("minecraft", "zombie");
    /**
     * Static, so the count runs across the whole test run and no two tests log in the same player
     * name.
     */
    private static int players;

    static {
        try {
            FMLModContainer.load(MakoraMod.class, true);
        } catch (Exception e) {
            // A load failure is rethrown as ExceptionInInitializerError, so the class fails to
            // initialise and no subclass test runs without the mod loaded.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Saved data keyed by string name; ModTest rebuilds the server over this map to check that
     * adaptations persist.
     */
    protected Map<String, CompoundTag> storage = new HashMap<>();
    protected MinecraftServer server;
    protected ServerPlayer player;

    @BeforeEach
    void startServer() {
        server = new MinecraftServer(storage);
        // The pre-increment runs before concatenation, so the first test's player is named
        // Player1.
        player = server.login("Player" + ++players);
        // Level 4 lets the player run operator-only commands such as maintainRitualCircle;
        // RitualCircleTest drops it to 0 to see the command refused.
        player.permissionLevel = 4;
        // the ritual circle gave the new player a helmet: wear it
        List<ItemStack> items = player.m_150109_().f_35974_;
        int slot = helmetSlot(items);
        // List.set returns the element it replaces, so the helmet leaves its f_35974_ slot, which
        // gets ItemStack.f_41583_, and goes into the f_35976_ entry at the head's armor index in
        // one step.
        player.m_150109_().f_35976_.set(EquipmentSlot.HEAD.armorIndex, items.set(slot, ItemStack.f_41583_));
    }

    @AfterEach
    void stopServer() {
        server.stop();
        // The config values are static and outlive the server, so without this reset a test that
        // called instantAdaptation would speed up every later test; the defaults are 60 s time, 60
        // s variance and 0.01 per stage.
        MakoraConfig.COMMON.adaptationTimeSeconds.set(60);
        MakoraConfig.COMMON.adaptationTimeVariance.set(60);
        MakoraConfig.COMMON.damageReductionPerStage.set(0.01);
        MakoraConfig.COMMON.damageIncreasePerStage.set(0.01);
        MakoraConfig.COMMON.keepAdaptationDefault.set(false);
    }

    /**
     * Returns the index of the first matching stack, or -1 if no helmet is in the list.
     */
    protected static int helmetSlot(List<ItemStack> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_150930_(ModItems.MAKORA_HELMET.get())) return i;
        }
        return -1;
    }

    /**
     * Adds stack counts, not the number of stacks, over both lists, so a stack of three helmets
     * counts as 3.
     */
    protected static int countHelmets(ServerPlayer player) {
        int count = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) if (stack.m_150930_(ModItems.MAKORA_HELMET.get())) count += stack.getCount();
        for (ItemStack stack : player.m_150109_().f_35976_) if (stack.m_150930_(ModItems.MAKORA_HELMET.get())) count += stack.getCount();
        return count;
    }

    /** Attack and defense stages finish on the next tick. */
    protected static void instantAdaptation() {
        MakoraConfig.COMMON.adaptationTimeSeconds.set(0);
        MakoraConfig.COMMON.adaptationTimeVariance.set(0);
    }

    protected int command(String line) {
        // Returns the result the dispatcher gives; RitualCircleTest expects 1 for a command that
        // ran and 0 for one refused.
        return server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
    }

    protected String lastMessage() {
        // Gives null instead of throwing when the player has received no messages yet.
        return player.messages.isEmpty() ? null : player.messages.get(player.messages.size() - 1).getString();
    }

    protected LivingEntity spawn(EntityType<? extends LivingEntity> type) {
        LivingEntity entity = type.m_20615_(server.m_129783_());
        server.m_129783_().addFreshEntity(entity);
        return entity;
    }

    protected static DamageSource damage(String msgId) {
        // The source is identified only by msgId, such as "magic" or "inFire" in the tests.
        return new DamageSource(msgId, null, null);
    }

    /** Ticks the server 20 times a second until the condition holds. */
    protected void tickUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // The deadline is wall-clock time, not ticks: a 3000 ms timeout allows at most about 60
        // ticks at one per 50 ms sleep, and fewer if ticks run slowly. The condition is checked
        // before each tick, so one that already holds returns without ticking.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            server.tick();
            Thread.sleep(50);
        }
    }

    protected double environment(AdaptationManager.EnvironmentType type) {
        // Reads the stored value for the current player's UUID.
        return AdaptationManager.getEnvironmentAdaptation(player.m_20148_(), type);
    }
}
