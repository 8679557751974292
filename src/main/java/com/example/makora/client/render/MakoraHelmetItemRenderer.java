/*
 * Renders the helmet as an inventory, dropped or held item through GeckoLib. Before handing off to
 * the parent renderer, it shifts and scales the model for each display context and also tilts it
 * in the GUI.
 */
package com.example.makora.client.render;

import com.example.makora.client.model.MakoraArmorModel;
import com.example.makora.item.MakoraHelmet;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class MakoraHelmetItemRenderer extends GeoItemRenderer<MakoraHelmet> {

    public MakoraHelmetItemRenderer() {
        super(new MakoraArmorModel());
    }

    @Override
    public void m_108829_(ItemStack stack,
                          ItemDisplayContext transformType,
                          PoseStack poseStack,
                          MultiBufferSource bufferSource,
                          int packedLight,
                          int packedOverlay) {

        // This push pairs with the pop after the parent render, so the per-context transforms do
        // not carry over to later draws.
        poseStack.m_85836_();

        // GUI uses 0.8 scale, an offset and a 30-degree tilt. Ground only moves the model down.
        // First person uses 0.4 scale and third person 0.6. Any other context renders without
        // changes.
        if (transformType == ItemDisplayContext.GUI) {
            poseStack.m_85837_(0.1D, -1.3D, 0.0D);
            poseStack.m_85841_(0.8F, 0.8F, 0.8F);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(30.0F));
        } else if (transformType == ItemDisplayContext.GROUND) {
            poseStack.m_85837_(0.0D, -2.5D, 0.0D);
        } else if (transformType == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND ||
                transformType == ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {
            poseStack.m_85837_(0.3D, -0.5D, 0.3D);
            poseStack.m_85841_(0.4F, 0.4F, 0.4F);
        } else if (transformType == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND ||
                transformType == ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            poseStack.m_85837_(0.3D, -1.2D, 0.3D);
            poseStack.m_85841_(0.6F, 0.6F, 0.6F);
        }

        super.m_108829_(stack, transformType, poseStack, bufferSource, packedLight, packedOverlay);

        poseStack.m_85849_();
    }
}
