// Stand-in for Minecraft 1.20.1's Font (not Mojang's code): a fixed-width font, 6 px a character.
package net.minecraft.client.gui;

public class Font {
    public static final int LINE_HEIGHT = 9;

    public int m_92895_(String text) {
        return text.length() * 6;
    }
}
