/*
 * Gives GeckoLib the helmet's geometry, texture and animation files, and turns the makoraWheel
 * bone using values stored in the item stack's NBT. A stored rotation step sets the resting angle.
 * A change in the trigger counter opens a timed animation window on the client, and the timing
 * state is cached in the same tag.
 */
package com.example.makora.client.model;

import com.example.makora.MakoraMod;
import com.example.makora.item.MakoraHelmet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class MakoraArmorModel extends GeoModel<MakoraHelmet> {

    @Override
    public ResourceLocation getModelResource(MakoraHelmet animatable) {
        return new ResourceLocation(MakoraMod.MODID, "geo/makora_helmet.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(MakoraHelmet animatable) {
        return new ResourceLocation(MakoraMod.MODID, "textures/armor/makora_helmet.png");
    }

    @Override
    public ResourceLocation getAnimationResource(MakoraHelmet animatable) {
        return new ResourceLocation(MakoraMod.MODID, "animations/makora_helmet.animation.json");
    }

    @Override
    public void setCustomAnimations(MakoraHelmet animatable, long instanceId, AnimationState<MakoraHelmet> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        
        ItemStack stack = animationState.getData(DataTickets.ITEMSTACK);
        if (stack == null || stack.m_41619_()) return;

        CompoundTag tag = stack.m_41784_();
        int step = tag.m_128451_("MakoraWheelRotationStep");
        int trigger = tag.m_128451_("MakoraWheelAnimTrigger");
        int lastTrigger = tag.m_128451_("MakoraClientLastTrigger");
        
        long now = System.currentTimeMillis();

        // A new trigger value starts the wheel animation from the previous step
        if (trigger != 0 && trigger != lastTrigger) {
            tag.m_128405_("MakoraClientLastTrigger", trigger);
            tag.m_128356_("MakoraClientAnimStartTime", now);
            // The base step is one behind the current step and is clamped at zero. For example,
            // step 3 gives base 2, and step 0 gives base 0.
            tag.m_128405_("MakoraClientBaseStep", Math.max(0, step - 1));
        }

        long startTime = tag.m_128454_("MakoraClientAnimStartTime");
        int baseStep = tag.m_128451_("MakoraClientBaseStep");
        // The window lasts 1167 ms from the trigger. A start time of zero, as in a tag that has
        // never seen a trigger, means the wheel is not animating.
        boolean animating = startTime > 0L && (now - startTime < 1167L);

        CoreGeoBone bone = this.getAnimationProcessor().getBone("makoraWheel");
        if (bone == null) return;

        if (animating) {
            // While animating, the base angle is added to whatever rotation the animation already
            // gave the bone, so the swing starts from the previous step. For example, base step 2
            // adds -90 degrees.
            float baseRotation = baseStep * -45f;
            bone.setRotY(bone.getRotY() + (float) Math.toRadians(baseRotation));
        } else {
            // Outside the window, the bone is set outright to step × -45 degrees, so step 3 rests
            // at -135 degrees and eight steps make a full turn.
            float fixedRotation = step * -45f;
            bone.setRotY((float) Math.toRadians(fixedRotation));
        }
    }
}
