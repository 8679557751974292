package com.example.makora.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

public class MakoraKeyMappings {

    public static final KeyMapping OPEN_ADAPTATION_SCREEN = new KeyMapping(
            "key.makora.open_adaptation_screen",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            "key.categories.makora"
    );
}
