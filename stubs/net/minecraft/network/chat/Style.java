// Stand-in for Minecraft 1.20.1's Style (not Mojang's code): a text colour.
package net.minecraft.network.chat;

public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style m_178520_(int rgb) {
        return new Style(rgb);
    }
}
