/*
 * Defines a helmet armor item animated through GeckoLib, whose adaptation-complete animation is
 * driven by integer counters kept in the stack's tag. Server code calls
 * triggerAdaptationCompleteAnimation, which writes the trigger value and two wheel counters. The
 * animation controller later reads the trigger from the stack it is animating, resets it to 0 and
 * plays one of two animations. Client rendering is supplied lazily by initializeClient, and the
 * item reports itself as never damageable.
 */
package com.example.makora.item;

import com.example.makora.client.render.MakoraHelmetItemRenderer;
import com.example.makora.client.render.MakoraHelmetRenderer;
import com.example.makora.registry.ModArmorMaterials;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.util.GeckoLibUtil;

public class MakoraHelmet extends ArmorItem implements GeoItem {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    
    /**
     * The writer and the controller share this tag key. A value of 0 or an absent key means there
     * is nothing to play, 1 selects animation A, and any other positive value selects animation B.
     */
    private static final String ANIM_TRIGGER_TAG = "MakoraPlayCompleteAnim";

    private static final RawAnimation ADAPTATION_COMPLETE_ANIM_A = RawAnimation.begin()
            .thenPlay("animation_a");
    private static final RawAnimation ADAPTATION_COMPLETE_ANIM_B = RawAnimation.begin()
            .thenPlay("animation_b");
    
    public MakoraHelmet() {
        super(ModArmorMaterials.MAKORA,
                ArmorItem.Type.HELMET,
                new Item.Properties().m_41487_(1).m_41503_(0));
        
        SingletonGeoAnimatable.registerSyncedAnimatable(this);
    }
    
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Each extension instance builds its armor renderer and its item renderer on first request
        // and reuses them afterwards.
        consumer.accept(new IClientItemExtensions() {
            private GeoArmorRenderer<?> armorRenderer;
            private BlockEntityWithoutLevelRenderer itemRenderer;
            
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack,
                                                          EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                if (this.armorRenderer == null) {
                    this.armorRenderer = new MakoraHelmetRenderer();
                }
                
                // The cached renderer is prepared again with the current entity, stack, slot and
                // base model on every call before it is returned as the model.
                this.armorRenderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
                return this.armorRenderer;
            }
            
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (this.itemRenderer == null) {
                    this.itemRenderer = new MakoraHelmetItemRenderer();
                }
                return this.itemRenderer;
            }
        });
    }
    
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
    
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // This controller has a zero-tick transition. Its predicate changes the animation only
        // when the stack's trigger value is positive.
        controllers.add(new AnimationController<>(this, "controller", 0, state -> {
            ItemStack stack = state.getData(DataTickets.ITEMSTACK);
            // Stacks without a tag are skipped without touching them, so the predicate never gives
            // a tag to a stack that was never triggered.
            if (stack != null && stack.m_41782_()) {
                int triggerValue = stack.m_41784_().m_128451_(ANIM_TRIGGER_TAG);
                if (triggerValue > 0) {
                    // Consume the trigger so the animation plays once
                    stack.m_41784_().m_128405_(ANIM_TRIGGER_TAG, 0);
                    
                    // Resetting first lets the same animation restart even if it was the last one
                    // set, for example two A triggers that are consumed one after the other.
                    state.getController().forceAnimationReset();
                    
                    if (triggerValue == 1) {
                        return state.setAndContinue(ADAPTATION_COMPLETE_ANIM_A);
                    } else {
                        return state.setAndContinue(ADAPTATION_COMPLETE_ANIM_B);
                    }
                }
            }
            return PlayState.CONTINUE;
        }));
    }
    
    /**
     * Each call rewrites all three integers on the helmet stack and creates its tag if needed;
     * keys that are absent read as 0.
     */
    public void triggerAdaptationCompleteAnimation(ServerPlayer player, ItemStack helmet) {
        CompoundTag tag = helmet.m_41784_();
        int currentValue = tag.m_128451_(ANIM_TRIGGER_TAG);
        // Alternate between 1 and 2 so consecutive triggers are distinguishable
        int newValue = (currentValue == 1) ? 2 : 1;
        // A value of 0 or 2 becomes 1, and 1 becomes 2, so a trigger still set to 1 and not yet
        // consumed changes value.
        tag.m_128405_(ANIM_TRIGGER_TAG, newValue);
        
        int wheelTrigger = tag.m_128451_("MakoraWheelAnimTrigger");
        // Each wheel counter only grows by one per call, such as 0, then 1, then 2; nothing here
        // wraps it.
        tag.m_128405_("MakoraWheelAnimTrigger", wheelTrigger + 1);
        
        int rotationStep = tag.m_128451_("MakoraWheelRotationStep");
        tag.m_128405_("MakoraWheelRotationStep", rotationStep + 1);
    }
    
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Adds one translatable line, whatever the stack, level or flag.
        tooltip.add(Component.m_237115_("tooltip.makora.makora_helmet"));
    }
    
    @Override
    public boolean m_142522_(ItemStack stack) {
        return false;
    }
    
    @Override
    public boolean isDamageable(ItemStack stack) {
        // Together with the preceding override, which also returns false, every stack of this item
        // is treated as undamageable.
        return false;
    }
}
