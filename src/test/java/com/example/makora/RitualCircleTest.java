/*
 * Exercises the ritual-circle rules that keep each player holding one helmet, at login, respawn,
 * toss and container close. It also covers the keepAdaptation rule, which decides whether death
 * clears adaptations and takes its starting value from config. Most checks count helmets with
 * countHelmets, so extras in either inventory list show up.
 */
package com.example.makora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.makora.adaptation.AdaptationManager;
import com.example.makora.config.MakoraConfig;
import com.example.makora.gamerule.AdaptationGameRules;
import com.example.makora.registry.ModItems;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.Test;

class RitualCircleTest extends MakoraTest {

    private ItemStack helmet() {
        return new ItemStack(ModItems.MAKORA_HELMET.get());
    }

    private boolean inWorld(ItemEntity item) {
        // Compares by identity against each entity the level lists, so an item counts as present
        // only if that exact entity was added.
        for (Object entity : server.m_129783_().m_142646_().m_142273_()) if (entity == item) return true;
        return false;
    }

    @Test
    void deathClearsAdaptationsUnlessKeepAdaptationIsOn() {
        AdaptationManager.setAttackAdaptation(player.m_20148_(), ZOMBIE, 50);
        ((GameRules.BooleanValue) server.m_129900_().m_46170_(AdaptationGameRules.KEEP_ADAPTATION)).m_46246_(true, server);
        // 100 magic damage is meant to kill the player outright.
        player.hurt(damage("magic"), 100);
        assertEquals(50, AdaptationManager.getAttackAdaptation(player.m_20148_(), ZOMBIE));

        // The respawned player has the same UUID. With the rule now off, its death must clear the
        // 50.
        ServerPlayer respawned = server.respawn(player);
        ((GameRules.BooleanValue) server.m_129900_().m_46170_(AdaptationGameRules.KEEP_ADAPTATION)).m_46246_(false, server);
        respawned.hurt(damage("magic"), 100);
        assertEquals(0, AdaptationManager.getAttackAdaptation(player.m_20148_(), ZOMBIE));
    }

    @Test
    void keepAdaptationFollowsTheConfigAtServerStart() {
        // The stopServer reset leaves the config default false, so a new world starts with
        // keepAdaptation off.
        assertFalse(AdaptationGameRules.keepAdaptation(server));
        assertTrue(AdaptationGameRules.maintainRitualCircle(server));
        server.stop();
        // The config is changed between stop and the next start, and the new server's rule reads
        // true. This shows the rule takes the config value when a world starts.
        MakoraConfig.COMMON.keepAdaptationDefault.set(true);
        server = new MinecraftServer(storage);
        assertTrue(AdaptationGameRules.keepAdaptation(server));
    }

    @Test
    void aTossedHelmetVanishesAndThePlayerKeepsOne() {
        // Takes the worn helmet out of its head entry; set returns the stack for toss.
        ItemStack worn = player.m_150109_().f_35976_.set(EquipmentSlot.HEAD.armorIndex, ItemStack.f_41583_);
        // With maintainRitualCircle on, the tossed helmet's entity is not added to the world, and
        // the player ends up holding one helmet again.
        ItemEntity tossed = player.toss(worn);
        assertFalse(inWorld(tossed));
        assertEquals(1, countHelmets(player));

        // With the rule off, tossing the replacement helmet leaves its entity in the world and the
        // player with none.
        command("/maintainRitualCircle false");
        ItemEntity kept = player.toss(player.m_150109_().f_35974_.set(helmetSlot(player.m_150109_().f_35974_), ItemStack.f_41583_));
        assertTrue(inWorld(kept));
        assertEquals(0, countHelmets(player));
    }

    @Test
    void closingAContainerTakesHelmetsOutOfItAndRemovesExtras() {
        // Before closing there are six helmets: one in chest slot 0, one in f_35974_ slot 5 (also
        // shown by the menu), a stack of three in slot 7, and the one worn since setup.
        SimpleContainer chest = new SimpleContainer(2);
        chest.setItem(0, helmet());
        AbstractContainerMenu menu = new AbstractContainerMenu();
        menu.f_38839_.add(new Slot(chest, 0));
        menu.f_38839_.add(new Slot(chest, 1));
        menu.f_38839_.add(new Slot(player.m_150109_(), 5));
        player.m_150109_().f_35974_.set(5, helmet());
        ItemStack stack = helmet();
        stack.m_41764_(3);
        player.m_150109_().f_35974_.set(7, stack);

        // Closing must empty the chest slot and cut the six down to the one on the head.
        player.closeContainer(menu);
        assertTrue(chest.getItem(0).m_41619_());
        assertEquals(1, countHelmets(player));
        assertTrue(player.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.MAKORA_HELMET.get()));
    }

    @Test
    void playersGetAHelmetOnLoginAndRespawn() {
        // A login after the server started must also receive exactly one helmet.
        ServerPlayer other = server.login("Newcomer");
        assertEquals(1, countHelmets(other));

        player.hurt(damage("magic"), 100);
        ServerPlayer respawned = server.respawn(player);
        assertEquals(1, countHelmets(respawned));
    }

    @Test
    void maintainRitualCircleCommandSetsTheRuleForOperatorsOnly() {
        // 1 means the command ran; its reply echoes the rule name and its new value.
        assertEquals(1, command("/maintainRitualCircle false"));
        assertEquals("maintainRitualCircle = false", lastMessage());
        assertFalse(AdaptationGameRules.maintainRitualCircle(server));

        // At level 0 the command is not available, so it fails as unknown with result 0 and the
        // rule stays false. A new login then gets nothing in f_35974_, because the circle is no
        // longer maintained.
        player.permissionLevel = 0;
        assertEquals(0, command("/maintainRitualCircle true"));
        assertEquals("Unknown or incomplete command", lastMessage());
        assertFalse(AdaptationGameRules.maintainRitualCircle(server));
        assertEquals(0, server.login("Other").m_150109_().f_35974_.stream().filter(s -> !s.m_41619_()).count());
    }
}
