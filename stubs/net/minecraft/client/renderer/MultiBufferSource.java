// Stand-in for Minecraft 1.20.1's MultiBufferSource (not Mojang's code): where renderers would put their vertices; nothing is drawn here.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
