// Stand-in for Forge 47's FMLJavaModLoadingContext (not Forge's code): the loading mod's event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    IEventBus modEventBus;

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    /**
     * This is null unless set within this package, while Forge gives the loading mod's bus.
     */
    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
