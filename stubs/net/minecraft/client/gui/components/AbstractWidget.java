// Stand-in for Minecraft 1.20.1's AbstractWidget (not Mojang's code): a GUI widget with bounds and a message.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public final int x, y, width, height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    /**
     * Tests bounds only; Minecraft's also returns false while the widget is inactive or hidden.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void click() {
    }

    public void type(char c) {
    }

    public boolean keyPressed(int keyCode) {
        return false;
    }

    public abstract void render(GuiGraphics graphics);
}
