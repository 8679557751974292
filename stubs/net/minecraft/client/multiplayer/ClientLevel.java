// Stand-in for Minecraft 1.20.1's ClientLevel (not Mojang's code): the client's view of the world.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }
}
