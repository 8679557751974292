// Stand-in for Forge 47's IEventBus (not Forge's code): registers listeners, posts events.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    void register(Object target);

    boolean post(Event event);
}
