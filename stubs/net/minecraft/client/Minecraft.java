// Stand-in for Minecraft 1.20.1's client (not Mojang's code): the single-player client, its level, player, screen, key mappings and resources.
package net.minecraft.client;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.MobEffectTextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;
    private static Minecraft instance;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final Font font = new Font();
    private final MobEffectTextureManager mobEffectTextures = new MobEffectTextureManager();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen screen;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public void join(ServerPlayer player) {
        f_91073_ = new ClientLevel();
        f_91074_ = new LocalPlayer(f_91073_, player.name);
        f_91074_.setUUID(player.m_20148_());
    }

    public void m_91152_(Screen screen) {
        // Sets the screen without calling removed() on the previous one, and init always gets the
        // fixed GUI_WIDTH by GUI_HEIGHT, unlike Minecraft's setScreen, which uses the scaled
        // window size.
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public MobEffectTextureManager m_91306_() {
        return mobEffectTextures;
    }

    public void pressKey(int keyCode) {
        for (KeyMapping mapping : keyMappings) {
            if (mapping.key == keyCode) mapping.press();
        }
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public static InputStream openResource(ResourceLocation id) {
        String path = "assets/" + id.getNamespace() + "/" + id.m_135815_();
        InputStream in = Minecraft.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IllegalStateException("Missing resource " + id + " (" + path + ")");
        return in;
    }
}
