// Stand-in for Minecraft 1.20.1's Player (not Mojang's code): name, inventory, food, attacking, tossing and closing containers.
package net.minecraft.world.entity.player;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

public abstract class Player extends LivingEntity {
    public final String name;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();

    protected Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        // Reads the armour list for every slot; the real player gives the selected or offhand item
        // for hand slots.
        return inventory.f_35976_.get(slot.armorIndex);
    }

    public void attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        // Deals a fixed 1 damage, unlike the real attack's computed damage.
        if (target instanceof LivingEntity living) living.hurt(new DamageSource("player", this, this), 1.0f);
    }

    public ItemEntity toss(ItemStack stack) {
        ItemEntity item = new ItemEntity(m_9236_(), stack);
        if (!MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, this))) m_9236_().addFreshEntity(item);
        return item;
    }

    public void closeContainer(AbstractContainerMenu menu) {
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, menu));
    }
}
