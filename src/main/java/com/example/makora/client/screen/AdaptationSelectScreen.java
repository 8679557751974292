/*
 * Shows four stacked buttons, one per AdaptationCategory, each opening a new AdaptationListScreen
 * for its category. m_7856_ places the buttons from f_96543_ and f_96544_, and m_88315_ draws the
 * title string before calling the superclass's m_88315_.
 */
package com.example.makora.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AdaptationSelectScreen extends Screen {

    public AdaptationSelectScreen() {
        super(Component.m_237115_("gui.makora.select.title"));
    }

    @Override
    protected void m_7856_() {
        // The left edge is half of f_96543_ minus 60, so each 120-wide button is centered on that
        // midpoint. For example, with f_96543_ 320 and f_96544_ 240, centerX is 100 and startY is
        // 70.
        int buttonWidth = 120;
        int buttonHeight = 20;
        int centerX = this.f_96543_ / 2 - buttonWidth / 2;
        int startY = this.f_96544_ / 2 - 50;

        this.m_142416_(
                Button.m_253074_(Component.m_237115_("gui.makora.select.attack"),
                        button -> this.f_96541_.m_91152_(new AdaptationListScreen(AdaptationCategory.ATTACK)))
                        .m_252987_(centerX, startY, buttonWidth, buttonHeight)
                        .m_253136_()
        );

        // Each later button sits 30 below the previous one, which leaves a 10 gap under the
        // 20-tall button above. In the example the tops are at 70, 100, 130 and 160.
        this.m_142416_(
                Button.m_253074_(Component.m_237115_("gui.makora.select.defense"),
                        button -> this.f_96541_.m_91152_(new AdaptationListScreen(AdaptationCategory.DEFENSE)))
                        .m_252987_(centerX, startY + 30, buttonWidth, buttonHeight)
                        .m_253136_()
        );

        this.m_142416_(
                Button.m_253074_(Component.m_237115_("gui.makora.select.effect"),
                        button -> this.f_96541_.m_91152_(new AdaptationListScreen(AdaptationCategory.EFFECT)))
                        .m_252987_(centerX, startY + 60, buttonWidth, buttonHeight)
                        .m_253136_()
        );

        this.m_142416_(
                Button.m_253074_(Component.m_237115_("gui.makora.select.environment"),
                        button -> this.f_96541_.m_91152_(new AdaptationListScreen(AdaptationCategory.ENVIRONMENT)))
                        .m_252987_(centerX, startY + 90, buttonWidth, buttonHeight)
                        .m_253136_()
        );
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        // The title is drawn in white, centered, 80 above half of f_96544_, which puts it 30 above
        // the first button.
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 2 - 80, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
