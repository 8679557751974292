// Stand-in for Minecraft 1.20.1's GuiGraphics (not Mojang's code): records what is drawn, at positions moved by its pose.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    public record Drawn(String kind, Object what, int x, int y, int width, int height, int color) {
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    /**
     * Stores each call rather than rendering; only x and y pass through the pose matrix, so
     * scaling leaves width and height unchanged.
     */
    public void record(String kind, Object what, int x, int y, int width, int height, int color) {
        Vector3f at = pose.matrix().transformPosition(new Vector3f(x, y, 0));
        drawn.add(new Drawn(kind, what, Math.round(at.x), Math.round(at.y), width, height, color));
    }

    public List<Drawn> drawn(String kind) {
        return drawn.stream().filter(d -> d.kind.equals(kind)).toList();
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String s = text.getString();
        int width = font.m_92895_(s);
        record("text", s, centerX - width / 2, y, width, Font.LINE_HEIGHT, color);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        int width = font.m_92895_(text);
        record("text", text, x, y, width, Font.LINE_HEIGHT, color);
        return x + width;
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280488_(font, text.getString(), x, y, color);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        record("fill", null, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        record("item", stack, x, y, 16, 16, -1);
    }

    public void m_280159_(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
        record("sprite", sprite, x, y, width, height, -1);
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
        // Opens the texture only to throw if it is missing, ignoring u, v and the texture sizes,
        // where Minecraft draws that region of the texture.
        try (var in = Minecraft.openResource(texture)) {
            record("texture", texture, x, y, width, height, -1);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
