// Stand-in for Minecraft 1.20.1's ChatFormatting (not Mojang's code): the chat colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_GREEN(0x00AA00),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555);

    public final int color;

    ChatFormatting(int color) {
        this.color = color;
    }
}
