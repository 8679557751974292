// Stand-in for Forge 47's IClientItemExtensions (not Forge's code): an item's client-side rendering hooks.
package net.minecraftforge.client.extensions.common;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    static IClientItemExtensions of(Item item) {
        List<IClientItemExtensions> found = new ArrayList<>();
        item.initializeClient(found::add);
        return found.isEmpty() ? new IClientItemExtensions() { } : found.get(0);
    }

    default HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack,
                                                   EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
        return original;
    }

    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        // Builds a new renderer on each call, whereas the real default returns the game's shared
        // one.
        return new BlockEntityWithoutLevelRenderer();
    }
}
