/*
 * Registers four commands, attackadaptation, defenseadaptation, effectadaptation and
 * environmentadaptation, each with set, add, exclude and include subcommands that pass per-target
 * adaptation values to static AdaptationManager calls. A Forge event handler hands the dispatcher
 * to register, which builds every tree from Brigadier argument nodes. Tab completion draws on game
 * registries, a fixed damage list or the EnvironmentType values. Executors read the parsed
 * arguments and expand the keyword all in the mob, effect or environment argument (plus all_buff
 * and all_debuff for effects) into one manager call per matching registry id or enum value. They
 * then send feedback built from key strings such as command.makora.attack.progress. The class
 * declares no fields, so nothing is shared between calls except what AdaptationManager keeps.
 */
package com.example.makora.command;

import com.example.makora.adaptation.AdaptationManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Every member is static, so callers never need an instance. parseDamageType and
 * suggestDamageTypes are private helpers, and the four defenseadaptation branches are their only
 * users: each uses the first in its executor and the second as the damage node's suggestion
 * provider.
 */
public class AdaptationCommands {

    /**
     * damageプレースホルダー: 入力文字列 → DamageTypeキー
     */
    private static String parseDamageType(String input) {
        // Three inputs map to a different output: dragonBreath becomes breath, indirectMagic
        // becomes magic and explosion.player becomes explosion. The other nine listed names map to
        // themselves. Any unlisted string falls through to default and comes back unchanged, so a
        // typo such as meele reaches AdaptationManager as meele because nothing here rejects it.
        return switch (input) {
            case "melee"          -> "melee";
            case "arrow"          -> "arrow";
            case "trident"        -> "trident";
            case "magic"          -> "magic";
            case "explosion"      -> "explosion";
            case "fire"           -> "fire";
            case "player"         -> "player";
            // Two pairs collapse onto one key: magic and indirectMagic both yield magic, and
            // explosion and explosion.player both yield explosion. Once normalised, the manager
            // receives the same string for either member of a pair and cannot tell which one was
            // typed.
            case "dragonBreath"   -> "breath";
            case "indirectMagic"  -> "magic";
            case "explosion.player" -> "explosion";
            case "sonic_boom"     -> "sonic_boom";
            case "all"            -> "all";
            // Because default returns the input itself, the method never yields null for a
            // non-null argument. A null argument would make the switch on a String throw
            // NullPointerException before any case is reached.
            default               -> input;
        };
    }

    /**
     * damageタブ補完用サジェスト
     */
    private static CompletableFuture<Suggestions> suggestDamageTypes(
            CommandContext<CommandSourceStack> context,
            SuggestionsBuilder builder) {

        // 全damage種類を候補に入れる
        builder.suggest("melee");
        // The candidates are the twelve explicit cases of parseDamageType, in the same order, so
        // every suggestion is a value that switch handles by name. When a case is added there, it
        // needs a matching suggest line here, or it still works when typed but never appears in
        // tab completion.
        builder.suggest("arrow");
        builder.suggest("trident");
        builder.suggest("magic");
        builder.suggest("explosion");
        builder.suggest("fire");
        builder.suggest("player");
        builder.suggest("dragonBreath");
        builder.suggest("indirectMagic");
        builder.suggest("explosion.player");
        builder.suggest("sonic_boom");
        builder.suggest("all");

        // The builder's already-typed remainder is never read, so each call offers all twelve
        // names whatever the player has typed so far. buildFuture returns an already completed
        // future, so nothing runs asynchronously here.
        return builder.buildFuture();
    }

    /**
     * Forge invokes this handler when it posts RegisterCommandsEvent, provided the class has been
     * subscribed to the bus that fires that event. The handler only forwards the event's
     * dispatcher, so all four command trees are built again each time the event fires.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * Each dispatcher.register call below adds one root with four children. Every child carries
     * the same requires predicate, m_6761_ called with 2 on the command source, so Brigadier skips
     * that subcommand for a source that fails it. The roots have no executes, so typing just a
     * root name runs nothing. Executors return 1 once their loop ends; some return 0 early when an
     * id cannot be resolved.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        // ════════════════════════════════════════════════════════════════════════
        // attackadaptation
        // ════════════════════════════════════════════════════════════════════════
        dispatcher.register(
                Commands.m_82127_("attackadaptation")
                        .then(Commands.m_82127_("set")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                                .suggests((c, b) -> {
                                                    // Suggestions start with the keyword all and then
                                                    // add every id from f_256780_.m_6566_(), in that
                                                    // collection's iteration order. The same provider is
                                                    // repeated in each attackadaptation and
                                                    // defenseadaptation branch, so a change to it has to
                                                    // be made in all eight places.
                                                    b.suggest("all");
                                                    BuiltInRegistries.f_256780_.m_6566_().forEach(id -> b.suggest(id.toString()));
                                                    return b.buildFuture();
                                                })
                                                .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg())
                                                        .executes(ctx -> {
                                                            // The mob argument is parsed as a resource location,
                                                            // so the keyword all is read as an ordinary id at
                                                            // this point. It is recognised as a keyword only
                                                            // later, by comparing the string m_135815_ returns.
                                                            var mob = ResourceLocationArgument.m_107011_(ctx, "mob");
                                                            // This percent node has no bounds, unlike the
                                                            // defense, effect and environment set branches that
                                                            // use doubleArg(0.0, 100.0). Values such as 150 or
                                                            // -20 therefore parse here and are passed to
                                                            // setAttackAdaptation as they are.
                                                            double v = DoubleArgumentType.getDouble(ctx, "percent");
                                                            // The loop runs once per target resolved by
                                                            // m_91477_, and the feedback is sent inside it.
                                                            // Selecting three targets with all therefore
                                                            // produces three identical messages.
                                                            for (var p : EntityArgument.m_91477_(ctx, "targets")) {
                                                                // Only the string from m_135815_ is compared, so any
                                                                // parsed location whose m_135815_ equals all takes
                                                                // the expand-everything branch, whatever else the id
                                                                // holds.
                                                                if (mob.m_135815_().equals("all")) {
                                                                    // For all, setAttackAdaptation is called once per
                                                                    // registry id with the same value. With N ids, a
                                                                    // single target receives N separate calls; no entry
                                                                    // is skipped or filtered.
                                                                    BuiltInRegistries.f_256780_.m_6566_().forEach(id ->
                                                                            AdaptationManager.setAttackAdaptation(p.m_20148_(), id, v));
                                                                    // The progress message takes two arguments: the
                                                                    // percent cast to int, and the component for the
                                                                    // all_mob key. The cast truncates toward zero, so
                                                                    // 42.9 shows as 42 and -3.7 as -3. The message is
                                                                    // handed to m_288197_ as a supplier rather than as a
                                                                    // built component.
                                                                    ctx.getSource().m_288197_(() -> Component.m_237110_("command.makora.attack.progress", (int) v, Component.m_237115_("command.makora.target.all_mob")).m_130938_(s -> s.m_178520_(0xFF5555)), true);
                                                                } else {
                                                                    // A single id is passed on even when it names no
                                                                    // registered entry. The registry is consulted only
                                                                    // to build the name in the message that follows.
                                                                    AdaptationManager.setAttackAdaptation(p.m_20148_(), mob, v);
                                                                    // The lookup's result is mapped to the entry's
                                                                    // m_20676_ component when the id is registered.
                                                                    // Otherwise the raw id text, such as mymod:unknown,
                                                                    // is used, so an unregistered id still produces
                                                                    // readable feedback.
                                                                    ctx.getSource().m_288197_(() -> Component.m_237110_("command.makora.attack.progress", (int) v, BuiltInRegistries.f_256780_.m_6612_(mob).map(e -> e.m_20676_()).orElse(Component.m_237113_(mob.toString()))).m_130938_(s -> s.m_178520_(0xFF5555)), true);
                                                                }
                                                            }
                                                            // Returns 1 whatever the number of targets or ids
                                                            // touched, so the command's result value doesn't
                                                            // count the writes made.
                                                            return 1;
                                                        })))))

                        .then(Commands.m_82127_("add")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                                .suggests((c, b) -> {
                                                    b.suggest("all");
                                                    BuiltInRegistries.f_256780_.m_6566_().forEach(id -> b.suggest(id.toString()));
                                                    return b.buildFuture();
                                                })
                                                .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg())
                                                        .executes(ctx -> {
                                                            // add follows set step for step but calls
                                                            // addAttackAdaptation, and how the stored value
                                                            // changes is decided inside AdaptationManager. The
                                                            // feedback shows (int) v, the amount passed, not a
                                                            // value read back, so add 10 reports 10 whatever was
                                                            // stored before.
                                                            var mob = ResourceLocationArgument.m_107011_(ctx, "mob");
                                                            // No bounds apply here either, so negative amounts
                                                            // such as -25 are accepted and forwarded.
                                                            double v = DoubleArgumentType.getDouble(ctx, "percent");
                                                            for (var p : EntityArgument.m_91477_(ctx, "targets")) {
                                                                if (mob.m_135815_().equals("all")) {
                                                                    BuiltInRegistries.f_256780_.m_6566_().forEach(id ->
                                                                            AdaptationManager.addAttackAdaptation(p.m_20148_(), id, v));
                                                                    ctx.getSource().m_288197_(() -> Component.m_237110_("command.makora.attack.progress", (int) v, Component.m_237115_("command.makora.target.all_mob")).m_130938_(s -> s.m_178520_(0xFF5555)), true);
                                                                } else {
                                                                    AdaptationManager.addAttackAdaptation(p.m_20148_(), mob, v);
                                                                    ctx.getSource().m_288197_(() -> Component.m_237110_("command.makora.attack.progress", (int) v, BuiltInRegistries.f_256780_.m_6612_(mob).map(e -> e.m_20676_()).orElse(Component.m_237113_(mob.toString()))).m_130938_(s -> s.m_178520_(0xFF5555)), true);
                                                                }
                                                            }
                                                            return 1;
                                                        })))))

                        .then(Commands.m_82127_("exclude")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                                .suggests((c, b) -> {
                                                    b.suggest("all");
                                                    BuiltInRegistries.f_256780_.m_6566_().forEach(id -> b.suggest(id.toString()));
                                                    return b.buildFuture();
                                                })
                                                .executes(ctx -> {
                                                    // exclude takes no percent, so the executor sits
                                                    // directly on the mob node. Its message key,
                                                    // command.makora.attack.exclude, takes only the
                                                    // target name and no number.
                                                    var mob = ResourceLocationArgument.m_107011_(ctx, "mob");
                                                    for (var p : EntityArgument.m_91477_(ctx, "targets")) {
                                                        // For all, excludeAttack runs once for each registry
                                                        // id per target. Each id is passed individually; the
                                                        // keyword all itself is never passed to the manager.
                                                        if (mob.m_135815_().equals("all")) {
                                                            BuiltInRegistries.f_256780_.m_6566_().forEach(id ->
                                                                    AdaptationManager.excludeAttack(p.m_20148_(), id));
                                                            ctx.getSource().m_288197_(() -> Component.m_237110_("command.makora.attack.exclude", Component.m_237115_("command.makora.target.all_mob")).m_130938_(s -> s.m_178520_(0xFF5555)), true);
                                                        } else {
                                                            // The typed id is passed without a registry check,
                                                            // so excluding an unregistered id still reaches
                                                            // excludeAttack.
                                                            AdaptationManager.excludeAttack(p.m_20148_(), mob);
                                                            ctx.getSource().m_288197_(() -> Component.m_237110_("command.makora.attack.exclude", BuiltInRegistries.f_256780_.m_6612_(mob).map(e -> e.m_20676_()).orElse(Component.m_237113_(mob.toString()))).m_130938_(s -> s.m_178520_(0xFF5555)), true);
                                                        }
                                                    }
                                                    return 1;
                                                }))))

                        .then(Commands.m_82127_("include")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                                .suggests((c, b) -> {
                                                    b.suggest("all");
                                                    BuiltInRegistries.f_256780_.m_6566_().forEach(id -> b.suggest(id.toString()));
                                                    return b.buildFuture();
                                                })
                                                .executes(ctx -> {
                                                    // include has the same argument shape and the same
                                                    // expansion as exclude. Running include all after
                                                    // exclude all calls includeAttack for exactly the
                                                    // ids excludeAttack received, as long as the
                                                    // registry's contents are unchanged in between.
                                                    var mob = ResourceLocationArgument.m_107011_(ctx, "mob");
                                                    for (var p : EntityArgument.m_91477_(ctx, "targets")) {
                                                        if (mob.m_135815_().equals("all")) {
                                                            BuiltInRegistries.f_256780_.m_6566_().forEach(id ->
                                                                    AdaptationManager.includeAttack(p.m_20148_(), id));
                                                            ctx.getSource().m_288197_(() -> Component.m_237110_("command.makora.attack.include", Component.m_237115_("command.makora.target.all_mob")).m_130938_(s -> s.m_178520_(0xFF5555)), true);
                                                        } else {
                                                            AdaptationManager.includeAttack(p.m_20148_(), mob);
                                                            ctx.getSource().m_288197_(() -> Component.m_237110_("command.makora.attack.include", BuiltInRegistries.f_256780_.m_6612_(mob).map(e -> e.m_20676_()).orElse(Component.m_237113_(mob.toString()))).m_130938_(s -> s.m_178520_(0xFF5555)), true);
                                                        }
                                                    }
                                                    return 1;
                                                }))))
        );

        // ════════════════════════════════════════════════════════════════════════
        // defenseadaptation
        // 構文: /defenseadaptation set  <target> <mob> <damage> <percent>
        //       /defenseadaptation add  <target> <mob> <damage> <percent>
        //       /defenseadaptation exclude <target> <mob> <damage>
        //       /defenseadaptation include <target> <mob> <damage>
        //
        // damageプレースホルダー値: melee|arrow|trident|magic|explosion|fire|player|dragonBreath|indirectMagic|explosion.player|sonic_boom|all
        // mob=all / damage=all の組み合わせも対応
        // percent: set/addのみ、excludeとinclude には不要
        // ════════════════════════════════════════════════════════════════════════
        dispatcher.register(
                Commands.m_82127_("defenseadaptation")

                        // ── /defenseadaptation set ──────────────────────────────────────
                        .then(Commands.m_82127_("set")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                                .suggests((c, b) -> {
                                                    b.suggest("all");
                                                    BuiltInRegistries.f_256780_.m_6566_().forEach(id -> b.suggest(id.toString()));
                                                    return b.buildFuture();
                                                })
                                                .then(Commands.m_82129_("damage", StringArgumentType.word())
                                                        .suggests(AdaptationCommands::suggestDamageTypes)
                                                        .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg(0.0, 100.0))
                                                                .executes(ctx -> {
                                                                    // mob, damage and percent are read once, before the
                                                                    // target loop. damage is normalised through
                                                                    // parseDamageType, so typing dragonBreath sends
                                                                    // breath to the manager.
                                                                    var mob    = ResourceLocationArgument.m_107011_(ctx, "mob");
                                                                    var damage = parseDamageType(StringArgumentType.getString(ctx, "damage"));
                                                                    // The 0.0 to 100.0 bounds on this node are checked
                                                                    // when Brigadier parses the argument, so v is always
                                                                    // inside that range here. An input of 100.5 is
                                                                    // rejected before the executor runs.
                                                                    double v   = DoubleArgumentType.getDouble(ctx, "percent");
                                                                    // The mob label is computed once, outside the loop,
                                                                    // because it depends only on the argument. It is the
                                                                    // fixed text 全MOB for all, the m_20676_ component of
                                                                    // the registered type, or the raw id text when no
                                                                    // entry matches.
                                                                    var mobName = mob.m_135815_().equals("all") ? Component.m_237113_("全MOB")
                                                                            : BuiltInRegistries.f_256780_.m_6612_(mob)
                                                                            .map(EntityType::m_20676_)
                                                                            .orElse(Component.m_237113_(mob.toString()));
                                                                    // For damage all, the label comes from the
                                                                    // damage.makora.all key. Any other damage string is
                                                                    // named by AdaptationManager.getDamageDisplayName,
                                                                    // including an unlisted string that parseDamageType
                                                                    // passed through unchanged.
                                                                    var damageName = damage.equals("all")
                                                                            ? Component.m_237115_("damage.makora.all")
                                                                            : AdaptationManager.getDamageDisplayName(damage);
                                                                    // Only mob all is expanded in this class. damage is
                                                                    // handed over as it is, so damage all reaches
                                                                    // setDefenseAdaptation as the literal all, and no
                                                                    // per-damage-type expansion happens here.
                                                                    for (var p : EntityArgument.m_91477_(ctx, "targets")) {
                                                                        // Worked cases: mob all with damage all makes one
                                                                        // call per registry id, each with damage all. Mob
                                                                        // all with damage fire makes one call per id, each
                                                                        // with fire. A single mob with damage all makes
                                                                        // exactly one call.
                                                                        if (mob.m_135815_().equals("all"))
                                                                            BuiltInRegistries.f_256780_.m_6566_().forEach(id ->
                                                                                    AdaptationManager.setDefenseAdaptation(p.m_20148_(), id, damage, v));
                                                                        else
                                                                            AdaptationManager.setDefenseAdaptation(p.m_20148_(), mob, damage, v);
                                                                    }
                                                                    // Unlike attackadaptation, feedback is sent once
                                                                    // after the loop, so three targets yield a single
                                                                    // message. Its arguments are (int) v, the mob label
                                                                    // and the damage label, in that order; a percent of
                                                                    // 62.5 shows as 62.
                                                                    ctx.getSource().m_288197_(() ->
                                                                            Component.m_237110_("command.makora.defense.progress",
                                                                                    (int) v, mobName, damageName)
                                                                                    .m_130938_(s -> s.m_178520_(0x55FF55)), true);
                                                                    return 1;
                                                                }))))))

                        // ── /defenseadaptation add ──────────────────────────────────────
                        .then(Commands.m_82127_("add")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                                .suggests((c, b) -> {
                                                    b.suggest("all");
                                                    BuiltInRegistries.f_256780_.m_6566_().forEach(id -> b.suggest(id.toString()));
                                                    return b.buildFuture();
                                                })
                                                .then(Commands.m_82129_("damage", StringArgumentType.word())
                                                        .suggests(AdaptationCommands::suggestDamageTypes)
                                                        .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg())
                                                                .executes(ctx -> {
                                                                    // add uses the same argument chain as set, but its
                                                                    // percent has no bounds. Inputs such as -10 or 250
                                                                    // are accepted and forwarded to
                                                                    // addDefenseAdaptation.
                                                                    var mob    = ResourceLocationArgument.m_107011_(ctx, "mob");
                                                                    var damage = parseDamageType(StringArgumentType.getString(ctx, "damage"));
                                                                    double v   = DoubleArgumentType.getDouble(ctx, "percent");
                                                                    var mobName = mob.m_135815_().equals("all") ? Component.m_237113_("全MOB")
                                                                            : BuiltInRegistries.f_256780_.m_6612_(mob)
                                                                            .map(EntityType::m_20676_)
                                                                            .orElse(Component.m_237113_(mob.toString()));
                                                                    var damageName = damage.equals("all")
                                                                            ? Component.m_237115_("damage.makora.all")
                                                                            : AdaptationManager.getDamageDisplayName(damage);
                                                                    for (var p : EntityArgument.m_91477_(ctx, "targets")) {
                                                                        if (mob.m_135815_().equals("all"))
                                                                            BuiltInRegistries.f_256780_.m_6566_().forEach(id ->
                                                                                    AdaptationManager.addDefenseAdaptation(p.m_20148_(), id, damage, v));
                                                                        else
                                                                            AdaptationManager.addDefenseAdaptation(p.m_20148_(), mob, damage, v);
                                                                    }
                                                                    // add shares the command.makora.defense.progress key
                                                                    // with set, so in chat a set and an add with the
                                                                    // same number and names look identical.
                                                                    ctx.getSource().m_288197_(() ->
                                                                            Component.m_237110_("command.makora.defense.progress",
                                                                                    (int) v, mobName, damageName)
                                                                                    .m_130938_(s -> s.m_178520_(0x55FF55)), true);
                                                                    return 1;
                                                                }))))))

                        // ── /defenseadaptation exclude ──────────────────────────────────
                        .then(Commands.m_82127_("exclude")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                                .suggests((c, b) -> {
                                                    b.suggest("all");
                                                    BuiltInRegistries.f_256780_.m_6566_().forEach(id -> b.suggest(id.toString()));
                                                    return b.buildFuture();
                                                })
                                                .then(Commands.m_82129_("damage", StringArgumentType.word())
                                                        .suggests(AdaptationCommands::suggestDamageTypes)
                                                        .executes(ctx -> {
                                                            // exclude has no percent node. The executor hangs on
                                                            // the damage node, so both mob and damage must be
                                                            // given before the command can run.
                                                            var mob    = ResourceLocationArgument.m_107011_(ctx, "mob");
                                                            var damage = parseDamageType(StringArgumentType.getString(ctx, "damage"));
                                                            var mobName = mob.m_135815_().equals("all") ? Component.m_237113_("全MOB")
                                                                    : BuiltInRegistries.f_256780_.m_6612_(mob)
                                                                    .map(EntityType::m_20676_)
                                                                    .orElse(Component.m_237113_(mob.toString()));
                                                            // Here damage all is labelled with the fixed text
                                                            // 全攻撃, while set and add use the damage.makora.all
                                                            // key. The same keyword can therefore read
                                                            // differently depending on the subcommand.
                                                            var damageName = damage.equals("all") ? Component.m_237113_("全攻撃")
                                                                    : AdaptationManager.getDamageDisplayName(damage);
                                                            // excludeDefense receives each mob id paired with
                                                            // the single normalised damage string. With mob all
                                                            // and damage all, that is one call per registry id,
                                                            // each carrying all.
                                                            for (var p : EntityArgument.m_91477_(ctx, "targets")) {
                                                                if (mob.m_135815_().equals("all"))
                                                                    BuiltInRegistries.f_256780_.m_6566_().forEach(id ->
                                                                            AdaptationManager.excludeDefense(p.m_20148_(), id, damage));
                                                                else
                                                                    AdaptationManager.excludeDefense(p.m_20148_(), mob, damage);
                                                            }
                                                            // A single exclude message follows the loop, with
                                                            // the mob label then the damage label. It is the
                                                            // same however many targets were changed.
                                                            ctx.getSource().m_288197_(() ->
                                                                    Component.m_237110_("command.makora.defense.exclude",
                                                                                    mobName, damageName)
                                                                            .m_130938_(s -> s.m_178520_(0x55FF55)), true);
                                                            return 1;
                                                        })))))

                        // ── /defenseadaptation include ──────────────────────────────────
                        .then(Commands.m_82127_("include")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("mob", ResourceLocationArgument.m_106984_())
                                                .suggests((c, b) -> {
                                                    b.suggest("all");
                                                    BuiltInRegistries.f_256780_.m_6566_().forEach(id -> b.suggest(id.toString()));
                                                    return b.buildFuture();
                                                })
                                                .then(Commands.m_82129_("damage", StringArgumentType.word())
                                                        .suggests(AdaptationCommands::suggestDamageTypes)
                                                        .executes(ctx -> {
                                                            // include mirrors exclude, with the same labels, the
                                                            // same single message and the same mob expansion,
                                                            // but calls includeDefense.
                                                            var mob    = ResourceLocationArgument.m_107011_(ctx, "mob");
                                                            var damage = parseDamageType(StringArgumentType.getString(ctx, "damage"));
                                                            var mobName = mob.m_135815_().equals("all") ? Component.m_237113_("全MOB")
                                                                    : BuiltInRegistries.f_256780_.m_6612_(mob)
                                                                    .map(EntityType::m_20676_)
                                                                    .orElse(Component.m_237113_(mob.toString()));
                                                            var damageName = damage.equals("all") ? Component.m_237113_("全攻撃")
                                                                    : AdaptationManager.getDamageDisplayName(damage);
                                                            for (var p : EntityArgument.m_91477_(ctx, "targets")) {
                                                                if (mob.m_135815_().equals("all"))
                                                                    BuiltInRegistries.f_256780_.m_6566_().forEach(id ->
                                                                            AdaptationManager.includeDefense(p.m_20148_(), id, damage));
                                                                else
                                                                    AdaptationManager.includeDefense(p.m_20148_(), mob, damage);
                                                            }
                                                            ctx.getSource().m_288197_(() ->
                                                                    Component.m_237110_("command.makora.defense.include",
                                                                                    mobName, damageName)
                                                                            .m_130938_(s -> s.m_178520_(0x55FF55)), true);
                                                            return 1;
                                                        })))))
        );

        // ════════════════════════════════════════════════════════════════════════
        // effectadaptation
        // 構文: /effectadaptation set  <target> <effect> <percent>
        //       /effectadaptation add  <target> <effect> <percent>
        //       /effectadaptation exclude <target> <effect>
        //       /effectadaptation include <target> <effect>
        //
        // effectプレースホルダー値: all | all_buff | all_debuff | <エフェクトID> ...
        // ════════════════════════════════════════════════════════════════════════
        dispatcher.register(
                Commands.m_82127_("effectadaptation")

                        // ── /effectadaptation add ──────────────────────────────────────
                        .then(Commands.m_82127_("add")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("effect", ResourceLocationArgument.m_106984_())
                                                .suggests((c, b) -> {
                                                    // Effect suggestions offer three keywords, all,
                                                    // all_buff and all_debuff, then every id from
                                                    // f_256974_.m_6566_(). The executors treat those
                                                    // three keywords specially; every other string is
                                                    // handled as one effect id.
                                                    b.suggest("all");
                                                    b.suggest("all_buff");
                                                    b.suggest("all_debuff");
                                                    BuiltInRegistries.f_256974_.m_6566_().forEach(id -> b.suggest(id.toString()));
                                                    return b.buildFuture();
                                                })
                                                .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg())
                                                        .executes(ctx -> {
                                                            // effect is parsed as a resource location. Its
                                                            // m_135815_ string is read again on each pass of the
                                                            // target loop, although it is the same for every
                                                            // target.
                                                            var effect = ResourceLocationArgument.m_107011_(ctx, "effect");
                                                            double v   = DoubleArgumentType.getDouble(ctx, "percent");
                                                            for (var p : EntityArgument.m_91477_(ctx, "targets")) {
                                                                var path = effect.m_135815_();
                                                                // The three keywords are distinct strings, so the
                                                                // order of these tests doesn't change which branch
                                                                // is taken. Anything that matches none of them falls
                                                                // to the single-id branch.
                                                                if (path.equals("all")) {
                                                                    BuiltInRegistries.f_256974_.m_6566_().forEach(id ->
                                                                            AdaptationManager.addEffectAdaptation(p.m_20148_(), id, v));
                                                                    ctx.getSource().m_288197_(() ->
                                                                            Component.m_237110_("command.makora.effect.progress",
                                                                                            (int) v, Component.m_237115_("command.makora.target.all_effect"))
                                                                                    .m_130938_(s -> s.m_178520_(0x55FFFF)), true);
                                                                } else if (path.equals("all_buff")) {
                                                                    // all_buff walks the same registry as all but keeps
                                                                    // only the ids for which
                                                                    // AdaptationManager.isBuffEffect returns true. An id
                                                                    // rejected by both isBuffEffect and isDebuffEffect
                                                                    // is reached only through all or by naming it
                                                                    // directly.
                                                                    BuiltInRegistries.f_256974_.m_6566_().stream()
                                                                            .filter(AdaptationManager::isBuffEffect)
                                                                            .forEach(id -> AdaptationManager.addEffectAdaptation(p.m_20148_(), id, v));
                                                                    ctx.getSource().m_288197_(() ->
                                                                            Component.m_237110_("command.makora.effect.progress",
                                                                                            (int) v, Component.m_237115_("command.makora.target.all_buff"))
                                                                                    .m_130938_(s -> s.m_178520_(0x55FFFF)), true);
                                                                } else if (path.equals("all_debuff")) {
                                                                    // all_debuff filters with isDebuffEffect in the same
                                                                    // way. An id that passed both predicates would be
                                                                    // updated by either keyword.
                                                                    BuiltInRegistries.f_256974_.m_6566_().stream()
                                                                            .filter(AdaptationManager::isDebuffEffect)
                                                                            .forEach(id -> AdaptationManager.addEffectAdaptation(p.m_20148_(), id, v));
                                                                    ctx.getSource().m_288197_(() ->
                                                                            Component.m_237110_("command.makora.effect.progress",
                                                                                            (int) v, Component.m_237115_("command.makora.target.all_debuff"))
                                                                                    .m_130938_(s -> s.m_178520_(0x55FFFF)), true);
                                                                } else {
                                                                    // Unlike the keywords, a single id is checked
                                                                    // against f_256974_ first. Because effect is the
                                                                    // same for every target, a null lookup happens on
                                                                    // the first pass, so the executor returns 0 before
                                                                    // any target is changed or any message is sent.
                                                                    if (BuiltInRegistries.f_256974_.m_7745_(effect) == null) return 0;
                                                                    AdaptationManager.addEffectAdaptation(p.m_20148_(), effect, v);
                                                                    // The lookup is repeated to fetch the m_19482_
                                                                    // component for the message. It cannot be null here,
                                                                    // because the same id already passed the null check
                                                                    // before the update.
                                                                    var name = BuiltInRegistries.f_256974_.m_7745_(effect).m_19482_();
                                                                    ctx.getSource().m_288197_(() ->
                                                                            Component.m_237110_("command.makora.effect.progress",
                                                                                            (int) v, name)
                                                                                    .m_130938_(s -> s.m_178520_(0x55FFFF)), true);
                                                                }
                                                            }
                                                            // Reaching this return means every target was
                                                            // processed. 1 is returned whatever the number of
                                                            // targets.
                                                            return 1;
                                                        })))))

                        // ── /effectadaptation set ──────────────────────────────────────
                        .then(Commands.m_82127_("set")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("effect", ResourceLocationArgument.m_106984_())
                                                .suggests((c, b) -> {
                                                    b.suggest("all");
                                                    b.suggest("all_buff");
                                                    b.suggest("all_debuff");
                                                    BuiltInRegistries.f_256974_.m_6566_().forEach(id -> b.suggest(id.toString()));
                                                    return b.buildFuture();
                                                })
                                                .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg(0.0, 100.0))
                                                        .executes(ctx -> {
                                                            // set mirrors add, but its percent is limited to 0.0
                                                            // through 100.0 at parse time, and the updates go to
                                                            // setEffectAdaptation.
                                                            var effect = ResourceLocationArgument.m_107011_(ctx, "effect");
                                                            double v   = DoubleArgumentType.getDouble(ctx, "percent");
                                                            for (var p : EntityArgument.m_91477_(ctx, "targets")) {
                                                                var path = effect.m_135815_();
                                                                if (path.equals("all")) {
                                                                    BuiltInRegistries.f_256974_.m_6566_().forEach(id ->
                                                                            AdaptationManager.setEffectAdaptation(p.m_20148_(), id, v));
                                                                    ctx.getSource().m_288197_(() ->
                                                                            Component.m_237110_("command.makora.effect.progress",
                                                                                            (int) v, Component.m_237115_("command.makora.target.all_effect"))
                                                                                    .m_130938_(s -> s.m_178520_(0x55FFFF)), true);
                                                                } else if (path.equals("all_buff")) {
                                                                    BuiltInRegistries.f_256974_.m_6566_().stream()
                                                                            .filter(AdaptationManager::isBuffEffect)
                                                                            .forEach(id -> AdaptationManager.setEffectAdaptation(p.m_20148_(), id, v));
                                                                    ctx.getSource().m_288197_(() ->
                                                                            Component.m_237110_("command.makora.effect.progress",
                                                                                            (int) v, Component.m_237115_("command.makora.target.all_buff"))
                                                                                    .m_130938_(s -> s.m_178520_(0x55FFFF)), true);
                                                                } else if (path.equals("all_debuff")) {
                                                                    BuiltInRegistries.f_256974_.m_6566_().stream()
                                                                            .filter(AdaptationManager::isDebuffEffect)
                                                                            .forEach(id -> AdaptationManager.setEffectAdaptation(p.m_20148_(), id, v));
                                                                    ctx.getSource().m_288197_(() ->
                                                                            Component.m_237110_("command.makora.effect.progress",
                                                                                            (int) v, Component.m_237115_("command.makora.target.all_debuff"))
                                                                                    .m_130938_(s -> s.m_178520_(0x55FFFF)), true);
                                                                } else {
                                                                    // This is the same guard as in add: an id with no
                                                                    // registry entry returns 0 and writes nothing,
                                                                    // because the check fails on the first target.
                                                                    if (BuiltInRegistries.f_256974_.m_7745_(effect) == null) return 0;
                                                                    AdaptationManager.setEffectAdaptation(p.m_20148_(), effect, v);
                                                                    var name = BuiltInRegistries.f_256974_.m_7745_(effect).m_19482_();
                                                                    ctx.getSource().m_288197_(() ->
                                                                            Component.m_237110_("command.makora.effect.progress",
                                                                                            (int) v, name)
                                                                                    .m_130938_(s -> s.m_178520_(0x55FFFF)), true);
                                                                }
                                                            }
                                                            return 1;
                                                        })))))

                        // ── /effectadaptation exclude ──────────────────────────────────
                        .then(Commands.m_82127_("exclude")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("effect", ResourceLocationArgument.m_106984_())
                                                .suggests((c, b) -> {
                                                    b.suggest("all");
                                                    b.suggest("all_buff");
                                                    b.suggest("all_debuff");
                                                    BuiltInRegistries.f_256974_.m_6566_().forEach(id -> b.suggest(id.toString()));
                                                    return b.buildFuture();
                                                })
                                                .executes(ctx -> {
                                                    // exclude takes no percent. The keyword handling
                                                    // matches add and set, with excludeEffect as the
                                                    // call.
                                                    var effect = ResourceLocationArgument.m_107011_(ctx, "effect");
                                                    for (var p : EntityArgument.m_91477_(ctx, "targets")) {
                                                        var path = effect.m_135815_();
                                                        if (path.equals("all")) {
                                                            BuiltInRegistries.f_256974_.m_6566_().forEach(id ->
                                                                    AdaptationManager.excludeEffect(p.m_20148_(), id));
                                                            ctx.getSource().m_288197_(() ->
                                                                    Component.m_237110_("command.makora.effect.exclude",
                                                                                    Component.m_237115_("command.makora.target.all_effect"))
                                                                            .m_130938_(s -> s.m_178520_(0x55FFFF)), true);
                                                        } else if (path.equals("all_buff")) {
                                                            BuiltInRegistries.f_256974_.m_6566_().stream()
                                                                    .filter(AdaptationManager::isBuffEffect)
                                                                    .forEach(id -> AdaptationManager.excludeEffect(p.m_20148_(), id));
                                                            ctx.getSource().m_288197_(() ->
                                                                    Component.m_237110_("command.makora.effect.exclude",
                                                                                    Component.m_237115_("command.makora.target.all_buff"))
                                                                            .m_130938_(s -> s.m_178520_(0x55FFFF)), true);
                                                        } else if (path.equals("all_debuff")) {
                                                            BuiltInRegistries.f_256974_.m_6566_().stream()
                                                                    .filter(AdaptationManager::isDebuffEffect)
                                                                    .forEach(id -> AdaptationManager.excludeEffect(p.m_20148_(), id));
                                                            ctx.getSource().m_288197_(() ->
                                                                    Component.m_237110_("command.makora.effect.exclude",
                                                                                    Component.m_237115_("command.makora.target.all_debuff"))
                                                                            .m_130938_(s -> s.m_178520_(0x55FFFF)), true);
                                                        } else {
                                                            // Unlike add and set, no registry check precedes
                                                            // this call. An unregistered id is still passed to
                                                            // excludeEffect, and the message falls back to the
                                                            // id text.
                                                            AdaptationManager.excludeEffect(p.m_20148_(), effect);
                                                            ctx.getSource().m_288197_(() ->
                                                                    Component.m_237110_("command.makora.effect.exclude",
                                                                                    BuiltInRegistries.f_256974_.m_6612_(effect)
                                                                                            .map(MobEffect::m_19482_)
                                                                                            .orElse(Component.m_237113_(effect.toString())))
                                                                            .m_130938_(s -> s.m_178520_(0x55FFFF)), true);
                                                        }
                                                    }
                                                    return 1;
                                                }))))

                        // ── /effectadaptation include ──────────────────────────────────
                        .then(Commands.m_82127_("include")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("effect", ResourceLocationArgument.m_106984_())
                                                .suggests((c, b) -> {
                                                    b.suggest("all");
                                                    b.suggest("all_buff");
                                                    b.suggest("all_debuff");
                                                    BuiltInRegistries.f_256974_.m_6566_().forEach(id -> b.suggest(id.toString()));
                                                    return b.buildFuture();
                                                })
                                                .executes(ctx -> {
                                                    // include reverses exclude. It uses the same three
                                                    // keywords, the same filters and, for a single id,
                                                    // also no registry check.
                                                    var effect = ResourceLocationArgument.m_107011_(ctx, "effect");
                                                    for (var p : EntityArgument.m_91477_(ctx, "targets")) {
                                                        var path = effect.m_135815_();
                                                        if (path.equals("all")) {
                                                            BuiltInRegistries.f_256974_.m_6566_().forEach(id ->
                                                                    AdaptationManager.includeEffect(p.m_20148_(), id));
                                                            ctx.getSource().m_288197_(() ->
                                                                    Component.m_237110_("command.makora.effect.include",
                                                                                    Component.m_237115_("command.makora.target.all_effect"))
                                                                            .m_130938_(s -> s.m_178520_(0x55FFFF)), true);
                                                        } else if (path.equals("all_buff")) {
                                                            BuiltInRegistries.f_256974_.m_6566_().stream()
                                                                    .filter(AdaptationManager::isBuffEffect)
                                                                    .forEach(id -> AdaptationManager.includeEffect(p.m_20148_(), id));
                                                            ctx.getSource().m_288197_(() ->
                                                                    Component.m_237110_("command.makora.effect.include",
                                                                                    Component.m_237115_("command.makora.target.all_buff"))
                                                                            .m_130938_(s -> s.m_178520_(0x55FFFF)), true);
                                                        } else if (path.equals("all_debuff")) {
                                                            BuiltInRegistries.f_256974_.m_6566_().stream()
                                                                    .filter(AdaptationManager::isDebuffEffect)
                                                                    .forEach(id -> AdaptationManager.includeEffect(p.m_20148_(), id));
                                                            ctx.getSource().m_288197_(() ->
                                                                    Component.m_237110_("command.makora.effect.include",
                                                                                    Component.m_237115_("command.makora.target.all_debuff"))
                                                                            .m_130938_(s -> s.m_178520_(0x55FFFF)), true);
                                                        } else {
                                                            // For a single id, includeEffect runs before the
                                                            // name is looked up. The call happens whether or not
                                                            // the id resolves, and only the message depends on
                                                            // the lookup.
                                                            AdaptationManager.includeEffect(p.m_20148_(), effect);
                                                            ctx.getSource().m_288197_(() ->
                                                                    Component.m_237110_("command.makora.effect.include",
                                                                                    BuiltInRegistries.f_256974_.m_6612_(effect)
                                                                                            .map(MobEffect::m_19482_)
                                                                                            .orElse(Component.m_237113_(effect.toString())))
                                                                            .m_130938_(s -> s.m_178520_(0x55FFFF)), true);
                                                        }
                                                    }
                                                    return 1;
                                                }))))
        );

// ═════════════════════════════════════════════════════════════════════════
        // environmentadaptation
        // 構文:
        //   /environmentadaptation set     <target> <env> <0-100>
        //   /environmentadaptation add     <target> <env> <value>
        //   /environmentadaptation exclude <target> <env>
        //   /environmentadaptation include <target> <env>
        //
        // envプレースホルダー値:
        //   makora:all / makora:<EnvironmentTypeのid>
        // ════════════════════════════════════════════════════════════════════════
        dispatcher.register(
                Commands.m_82127_("environmentadaptation")

                        .then(Commands.m_82127_("set")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("env", ResourceLocationArgument.m_106984_())
                                                .suggests((c, b) -> {
                                                    // Environment suggestions come from the
                                                    // EnvironmentType values rather than from a
                                                    // registry. makora:all comes first, then makora:
                                                    // followed by each value's id, in the declaration
                                                    // order that values() returns.
                                                    b.suggest("makora:all");
                                                    for (AdaptationManager.EnvironmentType t : AdaptationManager.EnvironmentType.values())
                                                        b.suggest("makora:" + t.id());
                                                    return b.buildFuture();
                                                })
                                                .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg(0.0, 100.0))
                                                        .executes(ctx -> {
                                                            // env arrives as a resource location. Its m_135815_
                                                            // string is read once, outside the target loop, and
                                                            // is matched against all or against EnvironmentType
                                                            // ids.
                                                            var env = ResourceLocationArgument.m_107011_(ctx, "env");
                                                            double v = DoubleArgumentType.getDouble(ctx, "percent");
                                                            var path = env.m_135815_();
                                                            // Targets come from m_91461_ here, not m_91477_ as
                                                            // in the other three commands. Each target that is
                                                            // not a LivingEntity is skipped with continue, so a
                                                            // selection with no living entities changes nothing
                                                            // but still returns 1.
                                                            for (var entity : EntityArgument.m_91461_(ctx, "targets")) {
                                                                if (!(entity instanceof LivingEntity living)) continue;
                                                                // For all, setEnvironmentAdaptation runs once per
                                                                // EnvironmentType value with the same v, using each
                                                                // value's id string as the key.
                                                                if (path.equals("all")) {
                                                                    for (AdaptationManager.EnvironmentType t : AdaptationManager.EnvironmentType.values())
                                                                        AdaptationManager.setEnvironmentAdaptation(living.m_20148_(), t.id(), v);
                                                                    // The all message shows (int) v, the requested
                                                                    // number, because several types were written and
                                                                    // there is no single stored value to read back.
                                                                    ctx.getSource().m_288197_(() ->
                                                                            Component.m_237110_("command.makora.environment.progress",
                                                                                            (int) v, Component.m_237115_("command.makora.target.all_environment"))
                                                                                    .m_130938_(s -> s.m_178520_(0x00AA00)), true);
                                                                } else {
                                                                    // fromId turns the path string into an
                                                                    // EnvironmentType value, and a null result ends the
                                                                    // executor with 0. Since path is fixed, this happens
                                                                    // at the first living target, before any write or
                                                                    // message.
                                                                    var type = AdaptationManager.EnvironmentType.fromId(path);
                                                                    if (type == null) return 0;
                                                                    AdaptationManager.setEnvironmentAdaptation(living.m_20148_(), type.id(), v);
                                                                    // After the write, getEnvironmentAdaptation reads
                                                                    // the stored value back, and that number, cast to
                                                                    // int, is shown instead of v. It is kept in a final
                                                                    // local so the message supplier can capture it.
                                                                    final double displayValue = AdaptationManager.getEnvironmentAdaptation(living.m_20148_(), type);
                                                                    ctx.getSource().m_288197_(() ->
                                                                            Component.m_237110_("command.makora.environment.progress",
                                                                                            (int) displayValue, Component.m_237115_("environment.makora." + type.id()))
                                                                                    .m_130938_(s -> s.m_178520_(0x00AA00)), true);
                                                                }
                                                            }
                                                            return 1;
                                                        })))))

                        .then(Commands.m_82127_("add")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("env", ResourceLocationArgument.m_106984_())
                                                .suggests((c, b) -> {
                                                    b.suggest("makora:all");
                                                    for (AdaptationManager.EnvironmentType t : AdaptationManager.EnvironmentType.values())
                                                        b.suggest("makora:" + t.id());
                                                    return b.buildFuture();
                                                })
                                                .then(Commands.m_82129_("percent", DoubleArgumentType.doubleArg())
                                                        .executes(ctx -> {
                                                            // add repeats set but has no bounds on the amount
                                                            // and calls addEnvironmentAdaptation, so negative
                                                            // amounts are accepted and forwarded.
                                                            var env = ResourceLocationArgument.m_107011_(ctx, "env");
                                                            double v = DoubleArgumentType.getDouble(ctx, "percent");
                                                            var path = env.m_135815_();
                                                            for (var entity : EntityArgument.m_91461_(ctx, "targets")) {
                                                                if (!(entity instanceof LivingEntity living)) continue;
                                                                if (path.equals("all")) {
                                                                    for (AdaptationManager.EnvironmentType t : AdaptationManager.EnvironmentType.values())
                                                                        AdaptationManager.addEnvironmentAdaptation(living.m_20148_(), t.id(), v);
                                                                    // For all, the message shows the amount passed. A
                                                                    // single type shows the value read back, so add all
                                                                    // 10 reports 10 while a single-type add 10 reports
                                                                    // what getEnvironmentAdaptation returns after the
                                                                    // call, which can differ from 10.
                                                                    ctx.getSource().m_288197_(() ->
                                                                            Component.m_237110_("command.makora.environment.progress",
                                                                                            (int) v, Component.m_237115_("command.makora.target.all_environment"))
                                                                                    .m_130938_(s -> s.m_178520_(0x00AA00)), true);
                                                                } else {
                                                                    var type = AdaptationManager.EnvironmentType.fromId(path);
                                                                    if (type == null) return 0;
                                                                    AdaptationManager.addEnvironmentAdaptation(living.m_20148_(), type.id(), v);
                                                                    // The read-back comes after
                                                                    // addEnvironmentAdaptation, so the message reflects
                                                                    // the value after the change rather than the
                                                                    // increment. Swapping the two calls would show the
                                                                    // value from before the add.
                                                                    final double displayValue = AdaptationManager.getEnvironmentAdaptation(living.m_20148_(), type);
                                                                    ctx.getSource().m_288197_(() ->
                                                                            Component.m_237110_("command.makora.environment.progress",
                                                                                            (int) displayValue, Component.m_237115_("environment.makora." + type.id()))
                                                                                    .m_130938_(s -> s.m_178520_(0x00AA00)), true);
                                                                }
                                                            }
                                                            return 1;
                                                        })))))

                        .then(Commands.m_82127_("exclude")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("env", ResourceLocationArgument.m_106984_())
                                                .suggests((c, b) -> {
                                                    b.suggest("makora:all");
                                                    for (AdaptationManager.EnvironmentType t : AdaptationManager.EnvironmentType.values())
                                                        b.suggest("makora:" + t.id());
                                                    return b.buildFuture();
                                                })
                                                .executes(ctx -> {
                                                    // exclude has no percent and, unlike set and add,
                                                    // does not filter for LivingEntity. Every resolved
                                                    // entity's m_20148_ value is passed to
                                                    // excludeEnvironment.
                                                    var env = ResourceLocationArgument.m_107011_(ctx, "env");
                                                    var path = env.m_135815_();
                                                    for (var entity : EntityArgument.m_91461_(ctx, "targets")) {
                                                        // m_20148_ is read once per entity and reused for
                                                        // every EnvironmentType value when all is given.
                                                        var uuid = entity.m_20148_();
                                                        if (path.equals("all")) {
                                                            for (AdaptationManager.EnvironmentType t : AdaptationManager.EnvironmentType.values())
                                                                AdaptationManager.excludeEnvironment(uuid, t.id());
                                                            ctx.getSource().m_288197_(() ->
                                                                    Component.m_237110_("command.makora.environment.exclude",
                                                                                    Component.m_237115_("command.makora.target.all_environment"))
                                                                            .m_130938_(s -> s.m_178520_(0x00AA00)), true);
                                                        } else {
                                                            var type = AdaptationManager.EnvironmentType.fromId(path);
                                                            // An unknown environment id returns 0 at the first
                                                            // entity, before any exclude call, because path
                                                            // doesn't vary between entities.
                                                            if (type == null) return 0;
                                                            AdaptationManager.excludeEnvironment(uuid, type.id());
                                                            // The message is sent once per entity. It names the
                                                            // type through the environment.makora. key built
                                                            // from the type's id.
                                                            ctx.getSource().m_288197_(() ->
                                                                    Component.m_237110_("command.makora.environment.exclude",
                                                                                    Component.m_237115_("environment.makora." + type.id()))
                                                                            .m_130938_(s -> s.m_178520_(0x00AA00)), true);
                                                        }
                                                    }
                                                    return 1;
                                                }))))

                        .then(Commands.m_82127_("include")
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("env", ResourceLocationArgument.m_106984_())
                                                .suggests((c, b) -> {
                                                    b.suggest("makora:all");
                                                    for (AdaptationManager.EnvironmentType t : AdaptationManager.EnvironmentType.values())
                                                        b.suggest("makora:" + t.id());
                                                    return b.buildFuture();
                                                })
                                                .executes(ctx -> {
                                                    // include mirrors exclude: there is no LivingEntity
                                                    // filter, all expands over every EnvironmentType
                                                    // value, and an unknown id returns 0 before any
                                                    // change.
                                                    var env = ResourceLocationArgument.m_107011_(ctx, "env");
                                                    var path = env.m_135815_();
                                                    for (var entity : EntityArgument.m_91461_(ctx, "targets")) {
                                                        var uuid = entity.m_20148_();
                                                        if (path.equals("all")) {
                                                            for (AdaptationManager.EnvironmentType t : AdaptationManager.EnvironmentType.values())
                                                                AdaptationManager.includeEnvironment(uuid, t.id());
                                                            ctx.getSource().m_288197_(() ->
                                                                    Component.m_237110_("command.makora.environment.include",
                                                                                    Component.m_237115_("command.makora.target.all_environment"))
                                                                            .m_130938_(s -> s.m_178520_(0x00AA00)), true);
                                                        } else {
                                                            var type = AdaptationManager.EnvironmentType.fromId(path);
                                                            if (type == null) return 0;
                                                            AdaptationManager.includeEnvironment(uuid, type.id());
                                                            ctx.getSource().m_288197_(() ->
                                                                    Component.m_237110_("command.makora.environment.include",
                                                                                    Component.m_237115_("environment.makora." + type.id()))
                                                                            .m_130938_(s -> s.m_178520_(0x00AA00)), true);
                                                        }
                                                    }
                                                    // 1 only means the loop finished for every entity;
                                                    // it carries no count of the entries changed.
                                                    return 1;
                                                }))))
        );
    }
}
