// Stand-in for Minecraft 1.20.1's InventoryScreen (not Mojang's code): only its helper that draws a living entity in a GUI.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Quaternionf;

public class InventoryScreen {
    /**
     * pose and cameraOrientation are ignored here; Minecraft rotates the drawn entity with them.
     */
    public static void m_280432_(GuiGraphics graphics, int x, int y, int scale, Quaternionf pose,
                                 Quaternionf cameraOrientation, LivingEntity entity) {
        graphics.record("entity", entity, x, y, scale, scale, -1);
    }
}
