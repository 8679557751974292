// Stand-in for Minecraft 1.20.1's MobEffect (not Mojang's code): beneficial or harmful, named after its registry id.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class MobEffect {
    private final boolean beneficial;

    public MobEffect(boolean beneficial) {
        this.beneficial = beneficial;
    }

    public boolean m_19486_() {
        return beneficial;
    }

    public Component m_19482_() {
        ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(this);
        return Component.m_237115_("effect." + id.getNamespace() + "." + id.m_135815_());
    }
}
