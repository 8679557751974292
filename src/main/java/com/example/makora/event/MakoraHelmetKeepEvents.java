/*
 * Keeps each player holding a single helmet item while the maintainRitualCircle game rule is on.
 * Tossing it, leaving it in another container, dying and logging in each lead to fixHelmetCount.
 * That method trims every helmet found in the head slot, the main inventory and the armor list
 * down to one item, and adds a new helmet when none is left. Every handler returns early on the
 * client and when the rule is off.
 */
package com.example.makora.event;

import com.example.makora.gamerule.AdaptationGameRules;
import com.example.makora.registry.ModItems;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class MakoraHelmetKeepEvents {

    private static boolean isMakoraHelmet(ItemStack stack) {
        return !stack.m_41619_() &&
                stack.m_150930_(ModItems.MAKORA_HELMET.get());
    }

    /**
     * The rule needs a server; when there is none, the helmet is not managed.
     */
    private static boolean enabled(Player player) {
        return player.m_20194_() != null &&
                AdaptationGameRules.maintainRitualCircle(player.m_20194_());
    }

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        var player = event.getPlayer();

        if (player.m_9236_().m_5776_()) return;
        if (!enabled(player)) return;

        // The tossed entity is removed rather than the toss being cancelled, so the dropped helmet
        // leaves the world. fixHelmetCount then gives a new one back if the player holds no other.
        if (isMakoraHelmet(event.getEntity().m_32055_())) {
            event.getEntity().m_146870_();

            fixHelmetCount(player);
        }
    }

    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        Player player = event.getEntity();

        if (player.m_9236_().m_5776_()) return;
        if (!enabled(player)) return;

        // Helmets left in the other container's slots are deleted first, so that a stored copy
        // cannot remain beside the one fixHelmetCount may restore.
        removeFromNonPlayerContainer(event.getContainer(), player);
        fixHelmetCount(player);
    }

    private static void removeFromNonPlayerContainer(AbstractContainerMenu menu, Player player) {

        Inventory playerInv = player.m_150109_();

        for (Slot slot : menu.f_38839_) {
            var container = slot.f_40218_;

            // Slots backed by the player's own inventory are skipped; fixHelmetCount handles
            // those.
            if (container == playerInv) continue;

            ItemStack stack = slot.m_7993_();

            if (isMakoraHelmet(stack)) {
                // Clearing the slot and then marking it changed lets the container register the
                // removal.
                slot.m_5852_(ItemStack.f_41583_);
                slot.m_6654_();
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        var player = event.getEntity();

        if (player.m_9236_().m_5776_()) return;

        // Only the clone made after a death is handled.
        if (!event.isWasDeath()) return;

        if (!enabled(player)) return;

        fixHelmetCount(player);
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        var player = event.getEntity();

        if (player.m_9236_().m_5776_()) return;

        if (!enabled(player)) return;

        fixHelmetCount(player);
    }

    /**
     * The order matters: the head slot is checked first, so a worn helmet is the one kept. The
     * main inventory and the armor list follow, each told whether a helmet was already found. For
     * example, a worn helmet plus two in the main inventory leaves only the worn one. With no worn
     * helmet, a stack of 2 in the main inventory becomes a stack of 1, and later copies are
     * cleared.
     */
    private static void fixHelmetCount(Player player) {

        Inventory inv = player.m_150109_();

        boolean foundOne = false;

        // 1. helmet slot
        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);

        if (isMakoraHelmet(head)) {
            head.m_41764_(1);
            foundOne = true;
        }

        // 2. inventory
        foundOne = keepOnlyOne(inv.f_35974_, foundOne, head);

        // 3. armor (the head slot is part of this list and is skipped)
        foundOne = keepOnlyOne(inv.f_35976_, foundOne, head);

        if (!foundOne) {
            // With no helmet anywhere, a new one is added to the inventory.
            inv.m_36054_(new ItemStack(ModItems.MAKORA_HELMET.get()));
        }
    }

    /**
     * Returns whether a helmet is held after the scan. The first helmet met, when none is held
     * yet, is cut to a count of 1, and every later one is replaced by the empty stack. The check
     * against head is by identity, so the worn stack, which also sits in the armor list, is not
     * cleared as a duplicate.
     */
    private static boolean keepOnlyOne(NonNullList<ItemStack> list, boolean foundOne, ItemStack head) {

        for (int i = 0; i < list.size(); i++) {

            ItemStack stack = list.get(i);

            if (stack == head) continue;

            if (isMakoraHelmet(stack)) {

                if (!foundOne) {
                    stack.m_41764_(1);
                    foundOne = true;
                } else {
                    list.set(i, ItemStack.f_41583_);
                }
            }
        }

        return foundOne;
    }
}
