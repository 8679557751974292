/*
 * Draws the icon for an environment id centred in an on-screen area, at a small or a large size.
 * Both public entry points call render with a fixed pixel size for images and effect sprites (32
 * or 48) and a scale for item models (1.8 or 2.5). render first checks a few ids that have their
 * own image, an effect sprite or a two-item picture. Any other id draws the item that
 * getEnvironmentItem maps it to. Every path centres its picture in the w by h area and then moves
 * it 8 pixels down.
 */
package com.example.makora.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public class EnvironmentIconHelper {

    /**
     * Image files for the fire, void and hunger ids; each is drawn whole and stretched into a
     * square.
     */
    private static final ResourceLocation FIRE_ICON = new ResourceLocation("makora", "textures/gui/environment/fire.png");
    private static final ResourceLocation VOID_ICON = new ResourceLocation("makora", "textures/gui/environment/void.png");
    private static final ResourceLocation HUNGER_ICON = new ResourceLocation("makora", "textures/gui/environment/hunger.png");

    public static void renderSmall(GuiGraphics guiGraphics, ResourceLocation id, int x, int y, int cellW, int cellH) {
        render(guiGraphics, id, x, y, cellW, cellH, 32, 1.8f);
    }

    public static void renderLarge(GuiGraphics guiGraphics, ResourceLocation id, int x, int y, int w, int h) {
        render(guiGraphics, id, x, y, w, h, 48, 2.5f);
    }

    private static void render(GuiGraphics guiGraphics, ResourceLocation id, int x, int y, int w, int h, int textureSize,
                               float itemScale) {

        // Switches on a string taken from the id. Each case returns so that the item fallback
        // below is skipped.
        switch (id.m_135815_()) {
            case "fire" -> {
                // The last size numbers are the image's own width and height (84 for fire, 50 for
                // void, 18 for hunger). Because of that, the whole image is shrunk or enlarged
                // into the textureSize square.
                renderEnvironmentTexture(guiGraphics, FIRE_ICON, x, y, w, h, textureSize, 84, 84, 0);
                return;
            }
            case "void" -> {
                renderEnvironmentTexture(guiGraphics, VOID_ICON, x, y, w, h, textureSize, 50, 50, 0);
                return;
            }
            case "hunger" -> {
                renderEnvironmentTexture(guiGraphics, HUNGER_ICON, x, y, w, h, textureSize, 18, 18, 0);
                return;
            }
            case "drown" -> {
                renderEffectIcon(guiGraphics, "water_breathing", x, y, w, h, textureSize);
                return;
            }
            case "liquid" -> {
                renderLiquid(guiGraphics, x, y, w, h, itemScale);
                return;
            }
        }

        ItemStack stack = getEnvironmentItem(id);
        // Ids with no entry in getEnvironmentItem get the shared default stack, so nothing is
        // drawn for them here.
        if (stack.m_41619_()) return;

        // Item models are 16 units wide, so the scaled width is truncated to an int before
        // centring. With itemScale 1.8 it is 28, and a 40-wide cell gives x + 6.
        int drawX = x + (w - (int) (16 * itemScale)) / 2;
        int drawY = y + (h - (int) (16 * itemScale)) / 2 + 8;

        // The pose is pushed, moved to the draw point and scaled, so the item is drawn at 0,0 in
        // that space. Popping it keeps the scale from affecting later drawing.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(drawX, drawY, 0);
        guiGraphics.m_280168_().m_85841_(itemScale, itemScale, 1.0f);
        guiGraphics.m_280480_(stack, 0, 0);
        guiGraphics.m_280168_().m_85849_();
    }

    private static void renderEnvironmentTexture(GuiGraphics guiGraphics,
                                                 ResourceLocation texture,
                                                 int x, int y, int w, int h,
                                                 int drawSize,
                                                 int textureW, int textureH,
                                                 int offsetY) {

        // Centres a drawSize square. With w 40 and drawSize 32 the offset is 4. A cell narrower
        // than drawSize gives a negative offset, so the icon spills past its left edge. offsetY is
        // 0 in every call shown.
        int drawX = x + (w - drawSize) / 2;
        int drawY = y + (h - drawSize) / 2 + 8 + offsetY;

        RenderSystem.setShaderTexture(0, texture);

        guiGraphics.m_280411_(
                texture,
                drawX, drawY,
                drawSize, drawSize,
                0.0F, 0.0F,
                textureW, textureH,
                textureW, textureH
        );
    }

    /**
     * Maps the other ids to a fresh stack of a fixed item or block. Anything not listed falls
     * through to the shared default stack, which render then skips.
     */
    private static ItemStack getEnvironmentItem(ResourceLocation id) {
        return switch (id.m_135815_()) {
            case "lava" -> new ItemStack(Items.f_42448_);
            case "magma_block" -> new ItemStack(Blocks.f_50450_);

            case "cactus" -> new ItemStack(Blocks.f_50128_);
            case "sweet_berry" -> new ItemStack(Items.f_42780_);
            case "powder_snow" -> new ItemStack(Items.f_151055_);
            case "cobweb" -> new ItemStack(Blocks.f_50033_);

            case "fall" -> new ItemStack(Items.f_42741_);
            case "anvil" -> new ItemStack(Blocks.f_50322_);
            case "dripstone" -> new ItemStack(Blocks.f_152588_);

            case "tnt" -> new ItemStack(Blocks.f_50077_);
            case "bed" -> new ItemStack(Items.f_42570_);

            default -> ItemStack.f_41583_;
        };
    }

    /**
     * Draws the sprite of a mob effect looked up by path in the minecraft namespace; if the
     * registry lookup yields null, nothing is drawn. size is the same textureSize used for image
     * icons, so both kinds come out the same size.
     */
    private static void renderEffectIcon(GuiGraphics guiGraphics,
                                         String effectPath,
                                         int x, int y, int w, int h,
                                         int size) {

        Minecraft mc = Minecraft.m_91087_();

        MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(new ResourceLocation("minecraft", effectPath));
        if (effect == null) return;

        TextureAtlasSprite sprite = mc.m_91306_().m_118732_(effect);

        int drawX = x + (w - size) / 2;
        int drawY = y + (h - size) / 2 + 8;

        guiGraphics.m_280159_(
                drawX,
                drawY,
                0,
                size,
                size,
                sprite
        );
    }

    /**
     * Draws two items side by side, the second 14 units to the right of the first, so their
     * 16-wide models overlap by 2. The 30 used for centring is that combined width (14 + 16). With
     * scale 2.5 the width is 75, and a 79-wide cell gives x + 2.
     */
    private static void renderLiquid(GuiGraphics guiGraphics,
                                     int x, int y, int w, int h,
                                     float scale) {

        int drawX = x + (w - (int)(30 * scale)) / 2;
        int drawY = y + (h - (int)(16 * scale)) / 2 + 8;

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(drawX, drawY, 0);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);

        guiGraphics.m_280480_(new ItemStack(Items.f_42447_), 0, 0);
        guiGraphics.m_280480_(new ItemStack(Items.f_42448_), 14, 0);

        guiGraphics.m_280168_().m_85849_();
    }
}
