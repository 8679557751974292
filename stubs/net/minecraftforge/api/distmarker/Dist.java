// Stand-in for Forge 47's Dist (not Forge's code): client or dedicated server.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
