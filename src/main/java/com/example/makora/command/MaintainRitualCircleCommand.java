/*
 * Registers a Brigadier command named maintainRitualCircle. The command takes one boolean argument
 * called enabled and writes it into the MAINTAIN_RITUAL_CIRCLE rule on the source's server, then
 * sends the new value back to the source.
 */
package com.example.makora.command;

import com.example.makora.gamerule.AdaptationGameRules;
import com.mojang.brigadier.arguments.BoolArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class MaintainRitualCircleCommand {

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {

        event.getDispatcher().register(
                Commands.m_82127_("maintainRitualCircle")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                .executes(ctx -> {

                                    boolean value = BoolArgumentType.getBool(ctx, "enabled");

                                    // The same server from the source is both where the rule is
                                    // looked up and the second argument to m_46246_.
                                    ctx.getSource()
                                            .m_81377_()
                                            .m_129900_()
                                            .m_46170_(AdaptationGameRules.MAINTAIN_RITUAL_CIRCLE)
                                            .m_46246_(value, ctx.getSource().m_81377_());

                                    ctx.getSource().m_288197_(
                                            () -> Component.m_237113_("maintainRitualCircle = " + value),
                                            false
                                    );

                                    // A positive return value tells Brigadier the command
                                    // succeeded.
                                    return 1;
                                })
                        )
        );
    }
}
