// Stand-in for Minecraft 1.20.1's EditBox (not Mojang's code): a text field that takes typed characters and tells its responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String m_94155_() {
        return value;
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    @Override
    public void type(char c) {
        // Appends with no length limit, cursor or character filter, unlike Minecraft's EditBox,
        // which caps input at 32 characters by default.
        setValue(value + c);
    }

    @Override
    public boolean keyPressed(int keyCode) {
        // Only backspace works, removing the last character.
        if (keyCode != 259 || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    private void setValue(String value) {
        this.value = value;
        if (responder != null) responder.accept(value);
    }

    @Override
    public void render(GuiGraphics graphics) {
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        if (value.isEmpty() && hint != null) {
            graphics.m_280430_(font, hint, x + 4, y + (height - 8) / 2, 0x808080);
        } else {
            graphics.m_280488_(font, value, x + 4, y + (height - 8) / 2, 0xE0E0E0);
        }
    }
}
