// Stand-in for Mojang's InputConstants (not Mojang's code): input types.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        /**
         * Only KEYSYM here. Minecraft's enum also has SCANCODE and MOUSE.
         */
        KEYSYM
    }
}
