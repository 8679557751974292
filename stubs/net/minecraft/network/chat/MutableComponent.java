// Stand-in for Minecraft 1.20.1's MutableComponent (not Mojang's code): text or a translation key with arguments, and a style.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        // Only the format's colour is applied, where Minecraft also applies formats such as bold
        // or italic.
        style = style.m_178520_(format.color);
        return this;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> styler) {
        style = styler.apply(style);
        return this;
    }

    public Style getStyle() {
        return style;
    }

    @Override
    public String getString() {
        return key == null ? text : Language.format(key, args);
    }

    @Override
    public String toString() {
        return getString();
    }
}
