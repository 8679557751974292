/*
 * Tracks adaptation progress for players wearing the helmet item, keyed by player UUID, in four
 * kinds: against attacked mob types, against mob and damage-type pairs, against environmental
 * hazards, and against status effects. Event hooks call the start methods to open a timed
 * adaptation. The modify methods scale damage and also shorten a running timer through accelerate.
 * tick() completes expired timers, raises stages, notifies the player, strips adapted effects and
 * rescues void-adapted players. Lasting state lives in one AdaptationSavedData fetched through
 * data(), which refreshes the static exclusion caches on every call.
 */
package com.example.makora.adaptation;

import com.example.makora.config.MakoraConfig;
import com.example.makora.gamerule.AdaptationGameRules;
import com.example.makora.item.MakoraHelmet;
import com.example.makora.registry.ModItems;
import com.example.makora.registry.ModSounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

// Class representing adaptation system is managing all the adaptations and provides API
public class AdaptationManager {

    /**
     * Every caller goes through here and treats a null result as "no server": getters return 0,
     * false or empty, and mutators do nothing. Besides returning the saved data, each call
     * rebuilds the four static exclusion caches from it, so those caches reflect the saved sets as
     * of the most recent data() call.
     */
    private static AdaptationSavedData data() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        AdaptationSavedData d = server.m_129783_().m_8895_().m_164861_(
                AdaptationSavedData::load,
                AdaptationSavedData::new,
                "makora_adaptation"
        );

        // Синхронизация из SavedData в кеш
        attackExcluded.clear();
        // putAll copies the map entries, so each cached player entry holds the very Set instance
        // stored in the saved data, not a copy; later additions to that saved set are visible
        // through the cache.
        defenseExcluded.clear();
        effectExcluded.clear();
        environmentExcluded.clear();
        attackExcluded.putAll(d.attackExcluded);
        defenseExcluded.putAll(d.defenseExcluded);
        effectExcluded.putAll(d.effectExcluded);
        environmentExcluded.putAll(d.environmentExcluded);

        return d;
    }

    // Проверка, надет ли шлем
    public static boolean hasMakoraHelmet(LivingEntity entity) {
        if (entity instanceof Player player) {
            // Only players are considered; any other living entity yields false, and so does null,
            // because instanceof fails on null.
            ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
            return helmet.m_150930_(ModItems.MAKORA_HELMET.get());
        }
        return false;
    }

    /**
     * Kept in memory only and not written to the saved data, so it is empty after a restart;
     * entries are overwritten per player and are not removed here.
     */
    private static final Map<UUID, DamageSource> lastDamageSources = new HashMap<>();

    public static DamageSource getLastDamageSource(UUID playerId) {
        return lastDamageSources.get(playerId);
    }

    public static void setLastDamageSource(UUID playerId, DamageSource source) {
        lastDamageSources.put(playerId, source);
    }


    /**
     * Wall-clock milliseconds of the last helmet animation per player, used by
     * playMakoraHelmetAnimation to allow at most one animation every 2000 ms.
     */
    private static final Map<UUID, Long> lastHelmetAnimationTime = new HashMap<>();
    /**
     * The four exclusion caches below are cleared and refilled by data() on each call;
     * isAttackExcluded, isDefenseExcluded, isEnvironmentExcluded and isDefenseMobExcluded read
     * them without calling data().
     */
    private static final Map<UUID, Set<ResourceLocation>> attackExcluded = new HashMap<>();
    private static final Map<UUID, Set<String>> defenseExcluded = new HashMap<>();
    private static final Map<UUID, Set<ResourceLocation>> effectExcluded = new HashMap<>();
    private static final Map<UUID, Set<String>> environmentExcluded = new HashMap<>();
    /**
     * Looks only at key prefixes, not at damage types. Any key beginning with "all:" excludes
     * every mob. Otherwise a key starting with the mob id plus a colon matches: with the set
     * {"minecraft:zombie:arrow"}, minecraft:zombie returns true, and minecraft:skeleton returns
     * false.
     */
    public static boolean isDefenseMobExcluded(UUID playerId, ResourceLocation mobId) {
        Set<String> excluded = defenseExcluded.get(playerId);
        if (excluded == null) return false;
        for (String key : excluded) {
            if (key.equals("all:all")) return true; // исключение всех мобов и всех типов
            if (key.startsWith("all:")) return true; // все мобы
            if (key.startsWith(mobId.toString() + ":")) return true; // конкретный моб, любой тип урона
        }
        return false;
    }

    /**
     * Attack entries are keyed by the mob id string, so the key parses straight back to a
     * ResourceLocation. Only entries with a stage above zero are reported. A key that fails to
     * parse is skipped silently rather than failing the whole query.
     */
    public static Set<ResourceLocation> getAttackAdaptedMobIds(UUID playerId) {
        AdaptationSavedData data = data();
        if (data == null) return Collections.emptySet();
        Map<String, ?> mobMap = data.attack.get(playerId);
        if (mobMap == null) return Collections.emptySet();
        Set<ResourceLocation> result = new HashSet<>();
        for (Map.Entry<String, ?> entry : mobMap.entrySet()) {
            Object adaptation = entry.getValue();
            if (adaptation instanceof AttackAdaptation a && !(a.stage <= 0)) {
                try {
                    result.add(new ResourceLocation(entry.getKey()));
                } catch (Exception ignored) {}
            }
        }
        return result;
    }
    /**
     * Defense keys have the form "namespace:path:damageType", so cutting at the last colon leaves
     * the mob id. For example, "minecraft:zombie:arrow" gives minecraft:zombie. The result set
     * merges the several damage types of one mob into a single id.
     */
    public static Set<ResourceLocation> getDefenseAdaptedMobIds(UUID playerId) {
        AdaptationSavedData data = data();
        if (data == null) return Collections.emptySet();
        Map<String, ?> mobMap = data.defense.get(playerId);
        if (mobMap == null) return Collections.emptySet();
        Set<ResourceLocation> result = new HashSet<>();
        for (Map.Entry<String, ?> entry : mobMap.entrySet()) {
            Object adaptation = entry.getValue();
            if (adaptation instanceof DefenseAdaptation d && !(d.stage <= 0)) {
                String key = entry.getKey();
                int lastColon = key.lastIndexOf(':');
                if (lastColon >= 0) {
                    String mobIdStr = key.substring(0, lastColon);
                    try {
                        result.add(new ResourceLocation(mobIdStr));
                    } catch (Exception ignored) {}
                }
            }
        }
        return result;
    }

    /**
     * Effect maps are already keyed by ResourceLocation, so no parsing is needed; only entries
     * with a stage above zero are included.
     */
    public static Set<ResourceLocation> getEffectAdaptedIds(UUID playerId) {
        AdaptationSavedData data = data();
        if (data == null) return Collections.emptySet();
        Map<ResourceLocation, ?> effectMap = data.effect.get(playerId);
        if (effectMap == null) return Collections.emptySet();
        Set<ResourceLocation> result = new HashSet<>();
        for (Map.Entry<ResourceLocation, ?> entry : effectMap.entrySet()) {
            Object adaptation = entry.getValue();
            if (adaptation instanceof EffectAdaptation e && e.stage > 0) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * Environment keys are bare ids such as "lava", so each is wrapped in the "makora" namespace,
     * giving makora:lava. Unlike the attack and defense variants, there is no catch around the
     * ResourceLocation construction.
     */
    public static Set<ResourceLocation> getEnvironmentAdaptedIds(UUID playerId) {
        AdaptationSavedData data = data();
        if (data == null) return Collections.emptySet();
        Map<String, ?> envMap = data.environment.get(playerId);
        if (envMap == null) return Collections.emptySet();
        Set<ResourceLocation> result = new HashSet<>();
        for (Map.Entry<String, ?> entry : envMap.entrySet()) {
            Object adaptation = entry.getValue();
            if (adaptation instanceof EnvironmentAdaptation e && !(e.stage <= 0)) {
                result.add(new ResourceLocation("makora", entry.getKey()));
            }
        }
        return result;
    }

    // Базовые типы урона
    public static final Set<String> KNOWN_DAMAGE_TYPES = new HashSet<>();
    static {
        // These ten names are what setDefenseAdaptation and addDefenseAdaptation loop over, so a
        // damage type outside this set gets no key from them. excludeDefense and includeDefense
        // combine this set with RUNTIME_DAMAGE_TYPES when expanding "all".
        KNOWN_DAMAGE_TYPES.add("melee");
        KNOWN_DAMAGE_TYPES.add("player");
        KNOWN_DAMAGE_TYPES.add("arrow");
        KNOWN_DAMAGE_TYPES.add("trident");
        KNOWN_DAMAGE_TYPES.add("breath");
        KNOWN_DAMAGE_TYPES.add("magic");
        KNOWN_DAMAGE_TYPES.add("indirectMagic");
        KNOWN_DAMAGE_TYPES.add("explosion");
        KNOWN_DAMAGE_TYPES.add("explosion.player");
        KNOWN_DAMAGE_TYPES.add("sonic_boom");
    }
    // Дополнительные типы урона, появившиеся во время игры
    private static final Set<String> RUNTIME_DAMAGE_TYPES = new HashSet<>();

    // типы урона
    public static String getDamageType(DamageSource source) {
        // Folds several source ids into one category: "mob" and "player" become "melee",
        // "dragonBreath" becomes "breath", and both explosion ids become "explosion". Any other
        // id, such as "cactus", passes through unchanged. A null source or null id yields
        // "unknown".
        if (source == null) return "unknown";
        String id = source.m_19385_();
        if (id == null) return "unknown";
        String type = switch (id) {
            case "mob", "player" -> "melee";
            case "arrow" -> "arrow";
            case "trident" -> "trident";
            case "dragonBreath" -> "breath";
            case "explosion", "explosion.player" -> "explosion";
            case "magic", "indirectMagic" -> "magic";
            case "sonic_boom" -> "sonic_boom";
            default -> id;
        };
        // Every type ever returned is remembered in memory so that excludeDefense and
        // includeDefense can expand "all" to types seen in play. The set only grows, and it starts
        // empty again after a restart.
        RUNTIME_DAMAGE_TYPES.add(type);
        return type;
    }
    public static Component getDamageDisplayName(String typeKey) {
        // The translation key is built by plain concatenation, so "arrow" becomes
        // "damage.makora.arrow"; a type with no matching entry shows whatever the client falls
        // back to for an unknown key.
        return Component.m_237115_("damage.makora." + typeKey);
    }

    private static void playMakoraHelmetAnimation(LivingEntity entity) {
        // Called when a timed adaptation completes in tick(); non-server players are ignored.
        if (!(entity instanceof ServerPlayer player)) return;
        long now = System.currentTimeMillis();
        UUID playerId = player.m_20148_();
        long last = lastHelmetAnimationTime.getOrDefault(playerId, 0L);
        // Throttle: if fewer than 2000 ms have passed since the last recorded animation for this
        // player, nothing happens, so several adaptations finishing in the same tick produce one
        // animation and sound.
        if (now - last < 2000) return;

        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        if (helmet.m_41720_() instanceof MakoraHelmet makoraHelmet) {
            // The timestamp is recorded only when the head item is actually the helmet, so a
            // player without it is not throttled afterwards.
            lastHelmetAnimationTime.put(playerId, now);
            makoraHelmet.triggerAdaptationCompleteAnimation(player, helmet);
            player.m_9236_().m_5594_(
                    null,
                    player.m_20183_(),
                    ModSounds.RITUAL_SPIN.get(),
                    SoundSource.PLAYERS,
                    1.0F, 1.0F
            );
        }
    }

    // Публичный ключ для защиты
    public static String createDefenseKey(LivingEntity attacker, DamageSource source) {
        // Same "mobId:damageType" format that defense maps use, so a zombie hit with arrow damage
        // gives "minecraft:zombie:arrow". Unlike buildDefenseKey it never returns null, and the
        // attacker must not be null.
        String mob = BuiltInRegistries.f_256780_.m_7981_(attacker.m_6095_()).toString();
        String dmg = getDamageType(source);
        if (dmg == null) dmg = "unknown";
        return mob + ":" + dmg;
    }

    // Типы окружения
    public enum EnvironmentType {
        /**
         * Each id is the key under which this hazard is stored in the environment maps and
         * exclusion sets, and the suffix of its "environment.makora." translation key.
         */
        FALL("fall"),
        LAVA("lava"),
        FIRE("fire"),
        DROWN("drown"),
        CACTUS("cactus"),
        SWEET_BERRY("sweet_berry"),
        MAGMA_BLOCK("magma_block"),
        POWDER_SNOW("powder_snow"),
        VOID("void"),
        COBWEB("cobweb"),
        ANVIL("anvil"),
        DRIPSTONE("dripstone"),
        TNT("tnt"),
        BED("bed"),
        LIQUID("liquid"),
        HUNGER("hunger");

        /**
         * Lower-case string ids, which is why the toLowerCase in modifyEnvironmentDamage leaves
         * them unchanged.
         */
        private final String id;

        EnvironmentType(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }

        /**
         * Linear scan over all constants; returns null for an unknown id, which finish() handles
         * by showing the raw key instead.
         */
        public static EnvironmentType fromId(String id) {
            for (EnvironmentType t : values()) {
                if (t.id.equals(id)) return t;
            }
            return null;
        }
    }
    /**
     * True exactly when getEnvironmentType maps the source to a hazard; source must not be null,
     * because getEnvironmentType dereferences it.
     */
    public static boolean hasEnvironmentKey(DamageSource source) {
        return getEnvironmentType(source) != null;
    }

    // Положительные эффекты исключаются, отрицательные включаются
    public static void initDefaultPlayerEffects(ServerPlayer player) {
        // Walks every registered effect id. Effects whose m_19486_ flag is set go to the exclusion
        // set, and all others are included, since isBuffEffect and isDebuffEffect are complements
        // for a registered effect. Each include also creates or resets that effect's progress
        // entry, and each call refetches the saved data.
        UUID playerId = player.m_20148_();
        BuiltInRegistries.f_256974_.m_6566_().forEach(effectId -> {
            if (isBuffEffect(effectId)) {
                excludeEffect(playerId, effectId);
            } else if (isDebuffEffect(effectId)) {
                includeEffect(playerId, effectId);
            }
        });
    }

    /**
     * Sets the attack stage with no clamping, unlike the other set methods, and drops any running
     * timer, so the pending increment is never applied.
     */
    public static void setAttackAdaptation(UUID playerId, ResourceLocation mobId, double value) {
        AdaptationSavedData data = data();
        if (data == null) return;
        data.attack.putIfAbsent(playerId, new HashMap<>());
        Map<String, AttackAdaptation> mobMap = data.attack.get(playerId);
        AttackAdaptation a = mobMap.computeIfAbsent(mobId.toString(), k -> new AttackAdaptation());
        a.stage = value;
        a.inProgress = false;
        a.endTime = 0;
        a.increment = 0;
        data.m_77762_();
    }
    /**
     * Adds delta without bounds, so attack stage can go above 100 or below 0. Any running timer is
     * discarded, whatever the new value.
     */
    public static void addAttackAdaptation(UUID playerId, ResourceLocation mobId, double delta) {
        AdaptationSavedData data = data();
        if (data == null) return;
        data.attack.putIfAbsent(playerId, new HashMap<>());
        Map<String, AttackAdaptation> mobMap = data.attack.get(playerId);
        AttackAdaptation a = mobMap.computeIfAbsent(mobId.toString(), k -> new AttackAdaptation());
        a.stage = a.stage + delta;
        a.inProgress = false;
        a.endTime = 0;
        a.increment = 0;
        data.m_77762_();
    }

    /**
     * The value is clamped to 0..100 first, so 150 is stored as 100. Writing happens only for
     * registry mobs and KNOWN_DAMAGE_TYPES entries that match; an unregistered mob id or an
     * unknown damage type writes no key.
     */
    public static void setDefenseAdaptation(UUID playerId, ResourceLocation mobId, String damageType, double value) {
        AdaptationSavedData data = data();
        if (data == null) return;
        data.defense.putIfAbsent(playerId, new HashMap<>());
        Map<String, DefenseAdaptation> def = data.defense.get(playerId);
        double resultValue = Math.max(0, Math.min(100, value));
        // Only the path is compared, so any namespace with path "all" selects every mob. For
        // example, minecraft:zombie with "all" writes ten keys, one per known damage type.
        boolean allMobs = mobId.m_135815_().equals("all");
        boolean allDmg = damageType.equals("all");

        // "all" matches every mob / every damage type
        for (ResourceLocation mob : BuiltInRegistries.f_256780_.m_6566_()) {
            if (!allMobs && !mob.equals(mobId)) continue;
            for (String dmg : KNOWN_DAMAGE_TYPES) {
                if (!allDmg && !dmg.equals(damageType)) continue;
                String key = mob + ":" + dmg;
                DefenseAdaptation a = def.computeIfAbsent(key, k -> new DefenseAdaptation());
                a.stage = resultValue;
                // lastUpdateTime decides which entry modifyIncomingDamage accelerates when several
                // candidate keys exist.
                a.lastUpdateTime = now();
                a.inProgress = false;
                a.endTime = 0L;
                a.increment = 0.0;
            }
        }
        data.m_77762_();
    }
    /**
     * Uses the same expansion of "all" as setDefenseAdaptation. The stage is capped at 100 but not
     * floored, so a negative delta can take it below 0.
     */
    public static void addDefenseAdaptation(UUID playerId, ResourceLocation mobId, String damageType, double delta) {
        AdaptationSavedData data = data();
        if (data == null) return;
        data.defense.putIfAbsent(playerId, new HashMap<>());
        Map<String, DefenseAdaptation> def = data.defense.get(playerId);
        boolean allMobs = mobId.m_135815_().equals("all");
        boolean allDmg = damageType.equals("all");

        // "all" matches every mob / every damage type
        for (ResourceLocation mob : BuiltInRegistries.f_256780_.m_6566_()) {
            if (!allMobs && !mob.equals(mobId)) continue;
            for (String dmg : KNOWN_DAMAGE_TYPES) {
                if (!allDmg && !dmg.equals(damageType)) continue;
                String key = mob + ":" + dmg;
                DefenseAdaptation a = def.computeIfAbsent(key, k -> new DefenseAdaptation());
                a.stage = Math.min(100, a.stage + delta);
                a.lastUpdateTime = now();
                // A running timer is kept unless the stage reached 100; below that the adaptation
                // still completes later in tick().
                if (a.stage >= 100) {
                    a.inProgress = false;
                    a.endTime = 0L;
                    a.increment = 0.0;
                }
            }
        }
        data.m_77762_();
    }

    /**
     * Clamps to 0..100 and cancels any running timer, leaving the completed flag as it was.
     */
    public static void setEffectAdaptation(UUID playerId, ResourceLocation effectId, double value) {
        AdaptationSavedData data = data();
        if (data == null) return;
        data.effect.putIfAbsent(playerId, new HashMap<>());
        Map<ResourceLocation, EffectAdaptation> effectMap = data.effect.get(playerId);
        EffectAdaptation a = effectMap.computeIfAbsent(effectId, k -> new EffectAdaptation());
        a.stage = Math.max(0, Math.min(100, value));
        a.inProgress = false;
        a.endTime = 0;
        a.increment = 0;
        data.m_77762_();
    }

    public static void addEffectAdaptation(UUID playerId, ResourceLocation effectId, double delta) {
        AdaptationSavedData data = data();
        if (data == null) return;
        data.effect.putIfAbsent(playerId, new HashMap<>());
        Map<ResourceLocation, EffectAdaptation> effectMap = data.effect.get(playerId);
        EffectAdaptation a = effectMap.computeIfAbsent(effectId, k -> new EffectAdaptation());
        // Clamped to 0..100. The timer is reset only while the stage is below 100, which is the
        // reverse of addDefenseAdaptation; at 100, tick() strips the effect regardless of the
        // timer.
        a.stage = Math.max(0, Math.min(100, a.stage + delta));
        if (a.stage < 100) {
            a.inProgress = false;
            a.endTime = 0;
            a.increment = 0;
        }
        data.m_77762_();
    }

    /**
     * Reads the stage stored under the effect id; both a missing player map and a missing entry
     * count as not adapted.
     */
    public static boolean isEffectFullyAdapted(UUID playerId, ResourceLocation effectId) {
        AdaptationSavedData data = data();
        if (data == null) return false;
        Map<ResourceLocation, EffectAdaptation> effectMap = data.effect.get(playerId);
        if (effectMap == null) return false;
        EffectAdaptation a = effectMap.get(effectId);
        return a != null && a.stage >= 100;
    }

    /**
     * Clamps to 0..100 and cancels any running timer. The key is stored as given, so it should
     * match an EnvironmentType id for the other environment methods to find it.
     */
    public static void setEnvironmentAdaptation(UUID playerId, String envKey, double value) {
        AdaptationSavedData data = data();
        if (data == null) return;
        data.environment.putIfAbsent(playerId, new HashMap<>());
        Map<String, EnvironmentAdaptation> envMap = data.environment.get(playerId);
        EnvironmentAdaptation a = envMap.computeIfAbsent(envKey, k -> new EnvironmentAdaptation());
        a.stage = Math.max(0, Math.min(100, value));
        a.inProgress = false;
        a.endTime = 0;
        a.increment = 0;
        data.m_77762_();
    }

    /**
     * Same clamping and timer rule as addEffectAdaptation: the running timer is cleared only while
     * the stage stays below 100.
     */
    public static void addEnvironmentAdaptation(UUID playerId, String envKey, double delta) {
        AdaptationSavedData data = data();
        if (data == null) return;
        data.environment.putIfAbsent(playerId, new HashMap<>());
        Map<String, EnvironmentAdaptation> envMap = data.environment.get(playerId);
        EnvironmentAdaptation a = envMap.computeIfAbsent(envKey, k -> new EnvironmentAdaptation());
        a.stage = Math.max(0, Math.min(100, a.stage + delta));
        if (a.stage < 100) {
            a.inProgress = false;
            a.endTime = 0;
            a.increment = 0;
        }
        data.m_77762_();
    }

    /**
     * Opens a timed attack adaptation against the target's entity type. A mob already in progress
     * keeps its existing timer. A fully adapted mob can be started again, because there is no
     * stage check here.
     */
    public static void startAttackAdaptation(LivingEntity attacker, LivingEntity target) {
        if (!(attacker instanceof Player)) return;
        if (!hasMakoraHelmet(attacker)) return;
        if (attacker == null || target == null) return;
        AdaptationSavedData data = data();
        if (data == null) return;
        ResourceLocation mobId = BuiltInRegistries.f_256780_.m_7981_(target.m_6095_());
        if (isAttackExcluded(attacker.m_20148_(), mobId)) return;
        String key = mobId.toString();
        data.attack.putIfAbsent(attacker.m_20148_(), new HashMap<>());
        AttackAdaptation a = data.attack.get(attacker.m_20148_()).computeIfAbsent(key, k -> new AttackAdaptation());
        if (a.inProgress) return;
        a.inProgress = true;
        // The increment is 10..15, since nextInt(6) gives 0..5. It is added to the stage when
        // tick() finds the timer expired.
        a.increment = 10 + rand(6);
        int baseSeconds = MakoraConfig.COMMON.adaptationTimeSeconds.get();
        int varianceSeconds = MakoraConfig.COMMON.adaptationTimeVariance.get();
        // The duration is base plus 0..variance seconds. For example, base 30 and variance 10 give
        // 30..40 s. A negative variance makes the bound zero or less, and nextInt then throws.
        int seconds = baseSeconds + rand(varianceSeconds + 1);
        // endTime is an absolute wall-clock time, so a timer persisted across a restart completes
        // on the first tick after the player is found.
        a.endTime = now() + seconds * 1000L;
        data.m_77762_();
        String mobName = target.m_6095_().m_20676_().getString();
        send(attacker, Component.m_237110_("message.makora.attack_start", mobName).m_130940_(ChatFormatting.RED));
    }

    public static double modifyOutgoingDamage(LivingEntity attacker, LivingEntity target, double dmg) {
        // Returns dmg unchanged unless a helmet-wearing player attacks a mob type that has an
        // attack entry and is not excluded.
        if (!(attacker instanceof Player)) return dmg;
        if (!hasMakoraHelmet(attacker)) return dmg;
        AdaptationSavedData data = data();
        if (data == null) return dmg;
        UUID playerId = attacker.m_20148_();
        Map<String, AttackAdaptation> mobMap = data.attack.get(playerId);
        if (mobMap == null) return dmg;
        ResourceLocation mobId = BuiltInRegistries.f_256780_.m_7981_(target.m_6095_());
        if (mobId == null) return dmg;
        if (isAttackExcluded(playerId, mobId)) return dmg;
        String key = mobId.toString();
        AttackAdaptation a = mobMap.get(key);
        if (a == null) return dmg;
        // Each hit on a mob being studied shortens that timer by up to 2 s, limited to once per
        // second by accelerate.
        if (a.inProgress) {
            accelerate(a);
            data.m_77762_();
        }

        // At full attack adaptation against a non-player, every effect on the target whose
        // m_19486_ flag is set is removed. The effects are collected first, so removal does not
        // change the effect collection while it is being iterated.
        if (a.stage >= 100 && !(target instanceof ServerPlayer)) {
            Set<MobEffect> effectsToRemove = new HashSet<>();
            for (MobEffectInstance eff : target.m_21220_()) {
                if (eff.m_19544_().m_19486_()) {
                    effectsToRemove.add(eff.m_19544_());
                }
            }
            effectsToRemove.forEach(target::m_21195_);
        }

        double multiplierPerStage = MakoraConfig.COMMON.damageIncreasePerStage.get();
        // Linear scaling with no upper bound, using the current stage even while a new step is
        // still running. Stage 50 at 0.01 per stage gives a multiplier of 1.5, turning 10 damage
        // into 15.
        double multiplier = 1.0 + (a.stage * multiplierPerStage);
        return dmg * multiplier;
    }

    public static void startDefenseAdaptation(LivingEntity defender, LivingEntity attacker, DamageSource source) {
        // Opens a timed defense adaptation for the attacker's type and this source's damage
        // category. Excluded pairs, fully adapted pairs and pairs already in progress are left
        // alone.
        if (!(defender instanceof Player)) return;
        if (!hasMakoraHelmet(defender)) return;
        if (defender == null || attacker == null) return;
        AdaptationSavedData data = data();
        if (data == null) return;
        UUID defenderId = defender.m_20148_();
        ResourceLocation mobId = BuiltInRegistries.f_256780_.m_7981_(attacker.m_6095_());
        if (mobId == null) return;
        String dmg = getDamageType(source);
        if (isDefenseExcluded(defenderId, mobId, dmg)) return;
        // Built with the same getDamageType mapping as the exclusion check above, so both refer to
        // the same "mobId:damageType" key.
        String key = buildDefenseKey(attacker, source);
        if (key == null) return;
        data.defense.putIfAbsent(defenderId, new HashMap<>());
        DefenseAdaptation a = data.defense.get(defenderId).computeIfAbsent(key, k -> new DefenseAdaptation());
        if (a.stage >= 100 || a.inProgress) return;
        a.inProgress = true;
        // Same 10..15 increment and config-driven duration as attack adaptation.
        a.increment = 10 + rand(6);
        int baseSeconds = MakoraConfig.COMMON.adaptationTimeSeconds.get();
        int varianceSeconds = MakoraConfig.COMMON.adaptationTimeVariance.get();
        int seconds = baseSeconds + rand(varianceSeconds + 1);
        a.endTime = now() + seconds * 1000L;
        data.m_77762_();
        String mobName = attacker.m_6095_().m_20676_().getString();
        Component dmgName = getDamageDisplayName(getDamageType(source));
        send(defender, Component.m_237110_("message.makora.defense_start", mobName, dmgName).m_130940_(ChatFormatting.GREEN));
    }

    /**
     * Exact-key lookup only: entries stored under "all" keys are not consulted, and a missing
     * player or key reads as 0.
     */
    public static double getDefenseAdaptation(UUID playerId, ResourceLocation mobId, String damageType) {
        AdaptationSavedData data = data();
        if (data == null) return 0;
        Map<String, DefenseAdaptation> def = data.defense.get(playerId);
        if (def == null) return 0;
        DefenseAdaptation a = def.get(mobId + ":" + damageType);
        return a != null ? a.stage : 0;
    }

    /**
     * One row of a per-mob defense listing. remainingMillis is 0 unless the adaptation is running.
     */
    public record DefenseDisplayData(String damageType, double stage, boolean inProgress, long remainingMillis) {}

    /**
     * Collects every defense key that begins with this mob id plus a colon, strips that prefix to
     * get the damage type, and sorts the rows by stage from highest to lowest.
     */
    public static List<DefenseDisplayData> getDefenseDisplayData(UUID playerId, ResourceLocation mobId) {
        AdaptationSavedData data = data();
        if (data == null) return Collections.emptyList();
        Map<String, DefenseAdaptation> def = data.defense.get(playerId);
        if (def == null) return Collections.emptyList();
        List<DefenseDisplayData> result = new ArrayList<>();
        String prefix = mobId.toString() + ":";
        for (Map.Entry<String, DefenseAdaptation> entry : def.entrySet()) {
            String key = entry.getKey();
            if (!key.startsWith(prefix)) continue;
            String damageType = key.substring(prefix.length());
            DefenseAdaptation adaptation = entry.getValue();
            long remaining = 0;
            if (adaptation.inProgress) {
                // Clamped at 0, so a timer that has expired but has not yet been processed by
                // tick() shows 0 instead of a negative number.
                remaining = Math.max(0, adaptation.endTime - System.currentTimeMillis());
            }
            result.add(new DefenseDisplayData(damageType, adaptation.stage, adaptation.inProgress, remaining));
        }
        result.sort((a, b) -> Double.compare(b.stage(), a.stage()));
        return result;
    }

    public static double getFinalDefenseStage(UUID playerId, ResourceLocation mobId, String damageType) {
        // Exclusion overrides stored progress, so an excluded pair reports 0 even when its entry
        // holds 100.
        if (isDefenseExcluded(playerId, mobId, damageType)) return 0;
        return getDefenseAdaptation(playerId, mobId, damageType);
    }

    /**
     * True only when the helmet is worn, the pair is not excluded and the exact key has reached
     * 100. It does not check that the defender is a player, but hasMakoraHelmet already returns
     * false for anything else.
     */
    public static boolean isDefenseActive(LivingEntity defender, LivingEntity attacker, DamageSource source) {
        if (!hasMakoraHelmet(defender)) return false;
        if (defender == null || attacker == null || source == null) return false;
        ResourceLocation mobId = BuiltInRegistries.f_256780_.m_7981_(attacker.m_6095_());
        if (mobId == null) return false;
        String dmg = getDamageType(source);
        if (isDefenseExcluded(defender.m_20148_(), mobId, dmg)) return false;
        double stage = getDefenseAdaptation(defender.m_20148_(), mobId, dmg);
        return stage >= 100;
    }

    private static String buildDefenseKey(LivingEntity attacker, DamageSource source) {
        ResourceLocation mobId = BuiltInRegistries.f_256780_.m_7981_(attacker.m_6095_());
        // Returns null only when the registry lookup gives no id; otherwise this matches
        // createDefenseKey.
        if (mobId == null) return null;
        String dmg = getDamageType(source);
        return mobId + ":" + dmg;
    }

    public static double modifyIncomingDamage(LivingEntity target, LivingEntity attacker, DamageSource source, double dmg) {
        // The attacker must be non-null, because its type is read straight away. The damage
        // reduction uses the stage under the exact key only, while acceleration may use an "all"
        // entry.
        if (!(target instanceof Player)) return dmg;
        if (!hasMakoraHelmet(target)) return dmg;
        UUID playerId = target.m_20148_();
        ResourceLocation mobId = BuiltInRegistries.f_256780_.m_7981_(attacker.m_6095_());
        if (mobId == null) return dmg;
        String dmgType = getDamageType(source);
        if (isDefenseExcluded(playerId, mobId, dmgType)) return dmg;
        double stage = getDefenseAdaptation(playerId, mobId, dmgType);
        Map<String, DefenseAdaptation> def = data().defense.get(playerId);
        if (def != null) {
            DefenseAdaptation a = null;
            // Among the exact, mob-wide, type-wide and global keys present, the one with the
            // latest lastUpdateTime is chosen for acceleration; on a tie the earlier key in this
            // order wins.
            for (String key : new String[]{ mobId + ":" + dmgType,
                    mobId + ":all",
                    "all:" + dmgType,
                    "all:all" }) {
                DefenseAdaptation candidate = def.get(key);
                if (candidate != null && (a == null || candidate.lastUpdateTime > a.lastUpdateTime)) {
                    a = candidate;
                }
            }
            if (a != null && a.inProgress) {
                accelerate(a);
                data().m_77762_();
            }
        }
        double reductionPerStage = MakoraConfig.COMMON.damageReductionPerStage.get();
        double multiplier = 1.0 - (stage * reductionPerStage);
        // Clamped to 0..1, so damage is never increased or made negative. Stage 40 at 0.01 per
        // stage keeps 60% of the damage, and stage 100 removes it completely.
        multiplier = Math.max(0.0, Math.min(1.0, multiplier));
        return dmg * multiplier;
    }

    /**
     * Compares against the exact mob id key. Because attack stages are not capped, any value of
     * 100 or more counts.
     */
    public static boolean isAttackAdapted(LivingEntity attacker, LivingEntity target) {
        AdaptationSavedData data = data();
        if (data == null) return false;
        if (!hasMakoraHelmet(attacker)) return false;
        Map<String, AttackAdaptation> mobMap = data.attack.get(attacker.m_20148_());
        if (mobMap == null) return false;
        ResourceLocation mobId = BuiltInRegistries.f_256780_.m_7981_(target.m_6095_());
        if (mobId == null) return false;
        AttackAdaptation a = mobMap.get(mobId.toString());
        return a != null && a.stage >= 100;
    }

    /**
     * Goes through getFinalDefenseStage, so an excluded pair is never reported as adapted.
     */
    public static boolean isDefenseAdapted(LivingEntity target, LivingEntity attacker, DamageSource source) {
        if (!hasMakoraHelmet(target)) return false;
        ResourceLocation mobId = BuiltInRegistries.f_256780_.m_7981_(attacker.m_6095_());
        if (mobId == null) return false;
        String dmg = getDamageType(source);
        double stage = getFinalDefenseStage(target.m_20148_(), mobId, dmg);
        return stage >= 100;
    }

    /**
     * Environment adaptation does not use the config: the increment is 20..40, and a separate roll
     * sets the duration to 20..40 s.
     */
    public static void startEnvironmentAdaptation(LivingEntity target, EnvironmentType type) {
        if (!(target instanceof Player)) return;
        if (!hasMakoraHelmet(target)) return;
        if (target == null || type == null) return;
        AdaptationSavedData data = data();
        if (data == null) return;
        if (isEnvironmentExcluded(target.m_20148_(), type.id())) return;
        data.environment.putIfAbsent(target.m_20148_(), new HashMap<>());
        EnvironmentAdaptation a = data.environment.get(target.m_20148_()).computeIfAbsent(type.id(), k -> new EnvironmentAdaptation());
        // Full adaptations and running timers are not restarted, so repeated hazard damage during
        // a timer is ignored here.
        if (a.stage >= 100 || a.inProgress) return;
        a.inProgress = true;
        a.increment = 20 + rand(21);
        a.endTime = now() + (20 + rand(21)) * 1000L;
        data.m_77762_();
        send(target, Component.m_237110_("message.makora.environment_start", envDisplay(type)).m_130940_(ChatFormatting.DARK_GREEN));
    }

    /**
     * Convenience entry for damage events; sources that map to no EnvironmentType are ignored.
     */
    public static void startEnvironmentAdaptation(LivingEntity target, DamageSource source) {
        if (source == null) return;
        EnvironmentType type = getEnvironmentType(source);
        if (type != null) {
            startEnvironmentAdaptation(target, type);
        }
    }

    /**
     * The reduction is linear in stage: stage 25 keeps 75% of the damage and stage 100 removes all
     * of it. The source must not be null, because getEnvironmentType dereferences it.
     */
    public static double modifyEnvironmentDamage(LivingEntity target, DamageSource source, float dmg) {
        if (!(target instanceof Player)) return dmg;
        if (!hasMakoraHelmet(target)) return dmg;
        AdaptationSavedData data = data();
        if (data == null) return dmg;
        EnvironmentType type = getEnvironmentType(source);
        if (type == null) return dmg;
        if (isEnvironmentExcluded(target.m_20148_(), type.id().toLowerCase())) return dmg;
        Map<String, EnvironmentAdaptation> env = data.environment.get(target.m_20148_());
        if (env == null) return dmg;
        EnvironmentAdaptation a = env.get(type.id());
        if (a == null) return dmg;
        // Taking hazard damage while adapting shortens the timer, just as combat does for attack
        // and defense.
        if (a.inProgress) {
            accelerate(a);
            data.m_77762_();
        }
        return dmg * (1.0 - (a.stage / 100.0));
    }
    /**
     * Searches square areas of growing radius, up to 32, around the player's column, taking each
     * column's heightmap top. It accepts the first column whose block under the top fails m_60795_
     * while the top and the position from m_7494_ pass it. The player is placed at the centre of
     * that block.
     */
    private static void teleportToNearestGround(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        int startX = player.m_20183_().m_123341_();
        int startZ = player.m_20183_().m_123343_();
        int range = 32; // радиус поиска

        // Each radius rescans the whole square, including inner columns already tried, so at
        // radius 32 it checks 65×65 columns. Nearer radii are still tried first.
        for (int radius = 0; radius <= range; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    int x = startX + dx;
                    int z = startZ + dz;
                    int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    // Columns whose top is not above the minimum build height are void columns and
                    // are skipped.
                    if (y > level.m_141937_()) {
                        BlockPos ground = new BlockPos(x, y - 1, z);
                        BlockPos above = new BlockPos(x, y, z);
                        if (!level.m_8055_(ground).m_60795_() && level.m_8055_(above).m_60795_() && level.m_8055_(above.m_7494_()).m_60795_()) {
                            player.m_6021_(x + 0.5, y, z + 0.5);
                            return;
                        }
                    }
                }
            }
        }
        // fallback
        player.m_6021_(startX + 0.5, level.m_141937_() + 10, startZ + 0.5);
    }

    /**
     * Uses the exact EnvironmentType id key; the source must not be null.
     */
    public static boolean isEnvironmentAdapted(LivingEntity target, DamageSource source) {
        AdaptationSavedData data = data();
        if (data == null) return false;
        if (!hasMakoraHelmet(target)) return false;
        EnvironmentType type = getEnvironmentType(source);
        if (type == null) return false;
        Map<String, EnvironmentAdaptation> env = data.environment.get(target.m_20148_());
        if (env == null) return false;
        EnvironmentAdaptation a = env.get(type.id());
        return a != null && a.stage >= 100;
    }

    /**
     * Opens a timed effect adaptation when a non-excluded effect is applied to a helmet-wearing
     * player. An effect already in progress keeps its timer, and the message and data update
     * happen only when a new timer starts.
     */
    public static void applyEffectAdaptation(LivingEntity target, MobEffectInstance effect) {
        if (!(target instanceof Player)) return;
        if (!hasMakoraHelmet(target)) return;
        if (target == null || effect == null) return;
        AdaptationSavedData data = data();
        if (data == null) return;
        UUID playerId = target.m_20148_();
        ResourceLocation effectId = BuiltInRegistries.f_256974_.m_7981_(effect.m_19544_());
        if (effectId == null) return;
        // data() has just refreshed effectExcluded from the saved data, so this check and
        // isEffectExcluded below consult the same sets.
        if (effectExcluded.containsKey(playerId) && effectExcluded.get(playerId).contains(effectId)) return;
        if (isEffectExcluded(playerId, effectId)) return;

        data.effect.putIfAbsent(playerId, new HashMap<>());
        EffectAdaptation a = data.effect.get(playerId).computeIfAbsent(effectId, k -> new EffectAdaptation());
        if (!a.inProgress) {
            a.inProgress = true;
            // Effects use fixed ranges: an increment of 20..40 and an independently rolled
            // duration of 15..30 s.
            a.increment = 20 + rand(21);
            a.endTime = now() + (15 + rand(16)) * 1000L;
            send(target, Component.m_237110_("message.makora.effect_start", effect.m_19544_().m_19482_())
                    .m_130940_(ChatFormatting.AQUA));
            data.m_77762_();
        }
    }

    /**
     * True while an attack timer for this exact mob id is running, including one that has expired
     * but has not yet been processed by tick().
     */
    public static boolean isAttackInProgress(UUID playerId, ResourceLocation mobId) {
        AdaptationSavedData data = data();
        if (data == null) return false;
        Map<String, AttackAdaptation> mobMap = data.attack.get(playerId);
        if (mobMap == null) return false;
        AttackAdaptation a = mobMap.get(mobId.toString());
        return a != null && a.inProgress;
    }

    /**
     * Stage under the exact effect id, or 0 when there is no entry.
     */
    public static double getEffectAdaptation(UUID playerId, ResourceLocation effectId) {
        AdaptationSavedData data = data();
        if (data == null) return 0;
        Map<ResourceLocation, EffectAdaptation> effectMap = data.effect.get(playerId);
        if (effectMap == null) return 0;
        EffectAdaptation a = effectMap.get(effectId);
        return a != null ? a.stage : 0;
    }

    public static boolean isEffectInProgress(UUID playerId, ResourceLocation effectId) {
        AdaptationSavedData data = data();
        if (data == null) return false;
        Map<ResourceLocation, EffectAdaptation> effectMap = data.effect.get(playerId);
        if (effectMap == null) return false;
        EffectAdaptation a = effectMap.get(effectId);
        return a != null && a.inProgress;
    }

    /**
     * Counts down in wall-clock milliseconds from the stored endTime, with a floor of 0.
     */
    public static long getEffectRemainingTimeMillis(UUID playerId, ResourceLocation effectId) {
        AdaptationSavedData data = data();
        if (data == null) return 0;
        Map<ResourceLocation, EffectAdaptation> effectMap = data.effect.get(playerId);
        if (effectMap == null) return 0;
        EffectAdaptation a = effectMap.get(effectId);
        if (a != null && a.inProgress) {
            return Math.max(0, a.endTime - System.currentTimeMillis());
        }
        return 0;
    }

    /**
     * Same countdown as the effect version, for the attack entry under the mob id string.
     */
    public static long getAttackRemainingTimeMillis(UUID playerId, ResourceLocation mobId) {
        AdaptationSavedData data = data();
        if (data == null) return 0;
        Map<String, AttackAdaptation> mobMap = data.attack.get(playerId);
        if (mobMap == null) return 0;
        AttackAdaptation a = mobMap.get(mobId.toString());
        if (a != null && a.inProgress) {
            return Math.max(0, a.endTime - System.currentTimeMillis());
        }
        return 0;
    }
    /**
     * Raw attack stage, which may exceed 100 because attack completion is not capped.
     */
    public static double getAttackAdaptation(UUID playerId, ResourceLocation mobId) {
        AdaptationSavedData data = data();
        if (data == null) return 0;
        Map<String, AttackAdaptation> mobMap = data.attack.get(playerId);
        if (mobMap == null) return 0;
        AttackAdaptation a = mobMap.get(mobId.toString());
        return a != null ? a.stage : 0;
    }

    /**
     * Decides whether a death wipes progress.
     */
    public static void handlePlayerDeath(LivingEntity entity) {
        if (entity == null) return;
        Level level = entity.m_9236_();
        boolean keep;
        if (level instanceof ServerLevel serverLevel) {
            Boolean overridden = AdaptationGameRules.keepAdaptation(serverLevel.m_7654_());
            // The game rule acts as a three-way switch: TRUE keeps progress, FALSE wipes it, and
            // null falls back to the config default.
            keep = Boolean.TRUE.equals(overridden) || (overridden == null && Boolean.TRUE.equals(MakoraConfig.COMMON.keepAdaptationDefault.get()));
        } else {
            keep = Boolean.TRUE.equals(MakoraConfig.COMMON.keepAdaptationDefault.get());
        }
        if (keep) return;

        UUID playerId = entity.m_20148_();
        AdaptationSavedData data = data();
        if (data == null) return;
        // Only progress is removed. Exclusion sets and the in-memory damage-source and animation
        // maps stay as they were.
        data.attack.remove(playerId);
        data.defense.remove(playerId);
        data.environment.remove(playerId);
        data.effect.remove(playerId);
        data.m_77762_();
    }

    /**
     * The in-memory add happens before data(), and data() then rebuilds the cache from the saved
     * sets. The saved-data set written afterwards is the copy that lasts and that later data()
     * calls copy back.
     */
    public static void excludeAttack(UUID playerId, ResourceLocation mobId) {
        attackExcluded.computeIfAbsent(playerId, k -> new HashSet<>()).add(mobId);
        AdaptationSavedData data = data();
        if (data != null) {
            data.attackExcluded.computeIfAbsent(playerId, k -> new HashSet<>()).add(mobId);
            data.m_77762_();
        }
    }
    /**
     * Removes from the cache and from the saved set, and leaves the attack progress untouched.
     */
    public static void includeAttack(UUID playerId, ResourceLocation mobId) {
        if (attackExcluded.containsKey(playerId)) {
            attackExcluded.get(playerId).remove(mobId);
        }
        AdaptationSavedData data = data();
        if (data != null && data.attackExcluded.containsKey(playerId)) {
            data.attackExcluded.get(playerId).remove(mobId);
            data.m_77762_();
        }
    }

    /**
     * Reads only the cache, so it reflects the saved exclusions as of the last data() call.
     */
    public static boolean isAttackExcluded(UUID playerId, ResourceLocation mobId) {
        Set<ResourceLocation> set = attackExcluded.get(playerId);
        if (set == null) return false;
        return set.contains(mobId);
    }

    /**
     * Expands "all" into concrete "mob:damageType" keys over registered mobs and all known and
     * runtime damage types, then adds them to both the cache and the saved set. The literal "all"
     * keys are not stored here.
     */
    public static void excludeDefense(UUID playerId, ResourceLocation mobId, String damageType) {
        AdaptationSavedData data = data();
        if (data == null) return;
        // data() has already run, so a set created here for a player with no saved set is separate
        // from the one made on the next line; both receive every key below.
        defenseExcluded.computeIfAbsent(playerId, k -> new HashSet<>());
        data.defenseExcluded.computeIfAbsent(playerId, k -> new HashSet<>());
        Map<String, DefenseAdaptation> defMap = data.defense.get(playerId);
        boolean allMobs = mobId != null && mobId.m_135815_().equals("all");
        boolean allDamage = "all".equals(damageType);
        // Types seen only at runtime are included, so a pass-through type such as "cactus" is
        // excluded too once it has been met. Types first seen after this call are not covered.
        Set<String> damageTypes = new HashSet<>(KNOWN_DAMAGE_TYPES);
        damageTypes.addAll(RUNTIME_DAMAGE_TYPES);
        Set<String> toExclude = new HashSet<>();
        if (allMobs && allDamage) {
            for (ResourceLocation mob : BuiltInRegistries.f_256780_.m_6566_()) {
                for (String dmg : damageTypes) {
                    toExclude.add(mob + ":" + dmg);
                }
            }
        } else if (allDamage) {
            for (String dmg : damageTypes) {
                toExclude.add(mobId + ":" + dmg);
            }
        } else if (allMobs) {
            for (ResourceLocation mob : BuiltInRegistries.f_256780_.m_6566_()) {
                toExclude.add(mob + ":" + damageType);
            }
        } else {
            toExclude.add(mobId + ":" + damageType);
        }
        for (String key : toExclude) {
            defenseExcluded.get(playerId).add(key);
            data.defenseExcluded.get(playerId).add(key);
            if (defMap != null) {
                DefenseAdaptation a = defMap.get(key);
                // Excluding a pair stops its running timer without awarding the increment, and its
                // stage is left as it was.
                if (a != null && a.inProgress) {
                    a.inProgress = false;
                    a.endTime = 0L;
                }
            }
        }
        data.m_77762_();
    }

    /**
     * Mirrors excludeDefense's expansion and removes the same keys from both copies. Literal "all"
     * keys are not touched, and nothing is restarted.
     */
    public static void includeDefense(UUID playerId, ResourceLocation mobId, String damageType) {
        AdaptationSavedData data = data();
        if (data == null) return;
        boolean allMobs = mobId != null && mobId.m_135815_().equals("all");
        boolean allDamage = "all".equals(damageType);
        Set<String> damageTypes = new HashSet<>(KNOWN_DAMAGE_TYPES);
        damageTypes.addAll(RUNTIME_DAMAGE_TYPES);
        var inMem = defenseExcluded.get(playerId);
        var inData = data.defenseExcluded.get(playerId);
        // Nothing to remove when neither copy has a set for this player; in that case the method
        // returns before the data is marked.
        if (inMem == null && inData == null) return;

        if (allMobs && allDamage) {
            for (ResourceLocation mob : BuiltInRegistries.f_256780_.m_6566_()) {
                for (String dmg : damageTypes) {
                    String key = mob + ":" + dmg;
                    if (inMem != null) inMem.remove(key);
                    if (inData != null) inData.remove(key);
                }
            }
        } else if (allDamage) {
            for (String dmg : damageTypes) {
                String key = mobId + ":" + dmg;
                if (inMem != null) inMem.remove(key);
                if (inData != null) inData.remove(key);
            }
        } else if (allMobs) {
            for (ResourceLocation mob : BuiltInRegistries.f_256780_.m_6566_()) {
                String key = mob + ":" + damageType;
                if (inMem != null) inMem.remove(key);
                if (inData != null) inData.remove(key);
            }
        } else {
            String key = mobId + ":" + damageType;
            if (inMem != null) inMem.remove(key);
            if (inData != null) inData.remove(key);
        }
        data.m_77762_();
    }

    /**
     * Checks the exact key, then the mob-wide, type-wide and global "all" forms. It reads only the
     * cache refreshed by data().
     */
    public static boolean isDefenseExcluded(UUID playerId, ResourceLocation mobId, String damageType) {
        Set<String> set = defenseExcluded.get(playerId);
        if (set == null) return false;
        return set.contains(mobId + ":" + damageType)
                || set.contains(mobId + ":all")
                || set.contains("all:" + damageType)
                || set.contains("all:all");
    }

    /**
     * Writes only to the saved data. isEffectExcluded reads the saved data directly, so the change
     * takes effect immediately.
     */
    public static void excludeEffect(UUID playerId, ResourceLocation effectId) {
        AdaptationSavedData data = data();
        if (data == null) return;
        data.effectExcluded.computeIfAbsent(playerId, k -> new HashSet<>()).add(effectId);
        data.m_77762_();
    }

    /**
     * Besides removing the exclusion, this makes sure a progress entry exists and stops its timer.
     * It also clears completed, so the next completion step sends a message again, while the stage
     * is kept.
     */
    public static void includeEffect(UUID playerId, ResourceLocation effectId) {
        if (effectExcluded.containsKey(playerId)) {
            effectExcluded.get(playerId).remove(effectId);
        }
        AdaptationSavedData data = data();
        if (data == null) return;
        if (data.effectExcluded.containsKey(playerId)) {
            data.effectExcluded.get(playerId).remove(effectId);
        }
        data.effect.putIfAbsent(playerId, new HashMap<>());
        EffectAdaptation a = data.effect.get(playerId).computeIfAbsent(effectId, k -> new EffectAdaptation());
        a.inProgress = false;
        a.completed = false;
        data.m_77762_();
    }

    /**
     * Reads the saved data on every call, unlike the other exclusion checks, which read the
     * caches.
     */
    public static boolean isEffectExcluded(UUID playerId, ResourceLocation effectId) {
        AdaptationSavedData data = data();
        if (data == null) return false;
        Set<ResourceLocation> set = data.effectExcluded.get(playerId);
        if (set == null) return false;
        return set.contains(effectId);
    }

    /**
     * An id missing from the effect registry gives false here and in isDebuffEffect, so
     * initDefaultPlayerEffects neither excludes nor includes it.
     */
    public static boolean isBuffEffect(ResourceLocation effectId) {
        MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(effectId);
        if (effect == null) return false;
        return effect.m_19486_();
    }

    public static boolean isDebuffEffect(ResourceLocation effectId) {
        MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(effectId);
        if (effect == null) return false;
        return !effect.m_19486_();
    }

    /**
     * Same cache-then-saved order as excludeAttack.
     */
    public static void excludeEnvironment(UUID playerId, String envKey) {
        environmentExcluded.computeIfAbsent(playerId, k -> new HashSet<>()).add(envKey);
        AdaptationSavedData data = data();
        if (data != null) {
            data.environmentExcluded.computeIfAbsent(playerId, k -> new HashSet<>()).add(envKey);
            data.m_77762_();
        }
    }
    public static void includeEnvironment(UUID playerId, String envKey) {
        if (environmentExcluded.containsKey(playerId)) {
            environmentExcluded.get(playerId).remove(envKey);
        }
        AdaptationSavedData data = data();
        if (data != null && data.environmentExcluded.containsKey(playerId)) {
            data.environmentExcluded.get(playerId).remove(envKey);
            data.m_77762_();
        }
    }
    /**
     * Reads only the cache, with exact string matching on the key.
     */
    public static boolean isEnvironmentExcluded(UUID playerId, String envKey) {
        Set<String> set = environmentExcluded.get(playerId);
        if (set == null) return false;
        return set.contains(envKey);
    }

    /**
     * Looks up the entry by the type's id.
     */
    public static double getEnvironmentAdaptation(UUID playerId, EnvironmentType type) {
        AdaptationSavedData data = data();
        if (data == null) return 0;
        Map<String, EnvironmentAdaptation> env = data.environment.get(playerId);
        if (env == null) return 0;
        EnvironmentAdaptation a = env.get(type.id());
        return a != null ? a.stage : 0;
    }

    public static boolean isEnvironmentInProgress(UUID playerId, EnvironmentType type) {
        AdaptationSavedData data = data();
        if (data == null) return false;
        Map<String, EnvironmentAdaptation> env = data.environment.get(playerId);
        if (env == null) return false;
        EnvironmentAdaptation a = env.get(type.id());
        return a != null && a.inProgress;
    }

    /**
     * Countdown from the stored endTime with a floor of 0, or 0 when nothing is running.
     */
    public static long getEnvironmentRemainingTimeMillis(UUID playerId, EnvironmentType type) {
        AdaptationSavedData data = data();
        if (data == null) return 0;
        Map<String, EnvironmentAdaptation> env = data.environment.get(playerId);
        if (env == null) return 0;
        EnvironmentAdaptation a = env.get(type.id());
        if (a != null && a.inProgress) {
            return Math.max(0, a.endTime - System.currentTimeMillis());
        }
        return 0;
    }

    /**
     * Stops every running effect timer without awarding its increment; stages and the completed
     * flag stay.
     */
    private static void cancelEffectProgress(Map<ResourceLocation, EffectAdaptation> effectMap) {
        for (EffectAdaptation a : effectMap.values()) {
            if (a != null && a.inProgress) {
                a.inProgress = false;
                a.endTime = 0;
                a.increment = 0;
                a.lastAccelerateTime = 0;
            }
        }
    }

    /**
     * Completion order: attack, defense and environment timers first, then effects, then the void
     * rescue. A single now value is shared by the whole pass. Players who cannot be found are
     * skipped and keep their timers, so an expired timer completes on the first tick after they
     * are found.
     */
    public static void tick() {
        AdaptationSavedData data = data();
        if (data == null) return;
        long now = now();
        finish(data, data.attack, now, "message.makora.attack_complete", ChatFormatting.RED);
        finish(data, data.defense, now, "message.makora.defense_complete", ChatFormatting.GREEN);
        finish(data, data.environment, now, "message.makora.environment_complete", ChatFormatting.DARK_GREEN);

        // Iterates over a copy of the player ids, so the per-player map can change without
        // disturbing the outer loop.
        for (UUID playerId : new HashSet<>(data.effect.keySet())) {
            LivingEntity player = find(playerId);
            if (player == null) continue;
            Map<ResourceLocation, EffectAdaptation> effectMap = data.effect.get(playerId);
            if (effectMap == null) continue;
            // Taking off the helmet cancels every running effect timer for that player without
            // awarding progress.
            if (!hasMakoraHelmet(player)) {
                cancelEffectProgress(effectMap);
                data.m_77762_();
                continue;
            }
            for (ResourceLocation effectId : new HashSet<>(effectMap.keySet())) {
                MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(effectId);
                EffectAdaptation a = effectMap.get(effectId);
                if (effect == null || a == null) continue;
                // A fully adapted, non-excluded effect is removed again on every tick, so
                // reapplying it has no lasting effect.
                if (a.stage >= 100 && !isEffectExcluded(player.m_20148_(), effectId)) {
                    player.m_21195_(effect);
                    continue;
                }
                if (a.inProgress && now >= a.endTime) {
                    a.inProgress = false;
                    data.m_77762_();
                    playMakoraHelmetAnimation(player);
                    // The stage is capped at 100, so a stage of 90 with an increment of 30 becomes
                    // 100.
                    a.stage = Math.min(100, a.stage + a.increment);
                    // Each completion also calls m_5634_ with 4.0, as finish() does for the other
                    // kinds.
                    player.m_5634_(4.0f);
                    // A progress message is sent for each completion step until one reaches 100.
                    // After that completed stays true and later completions are silent until
                    // includeEffect clears it.
                    if (!a.completed) {
                        send(player, Component.m_237110_("message.makora.effect_complete", (int)a.stage, effect.m_19482_()).m_130940_(ChatFormatting.AQUA));
                        if (a.stage >= 100) {
                            a.completed = true;
                        }
                    }
                }
            }
        }

        // data() returned non-null above, so a server existed when this pass began.
        for (ServerLevel level : ServerLifecycleHooks.getCurrentServer().m_129785_()) {
            for (ServerPlayer player : level.m_6907_()) {
                if (!hasMakoraHelmet(player)) continue;
                if (isEnvironmentExcluded(player.m_20148_(), "void")) continue;
                double stage = getEnvironmentAdaptation(player.m_20148_(), EnvironmentType.VOID);
                // Only rescue players who are below the world's minimum build height
                if (stage >= 100 && player.m_20186_() < level.m_141937_()) {
                    teleportToNearestGround(player);
                }
            }
        }
    }

    private static void accelerate(BaseAdaptation a) {
        // Shortens a running timer by 1 or 2 s, at most once per wall-clock second. Idle or null
        // adaptations are ignored.
        if (a == null || !a.inProgress) return;
        long now = now();
        if (now - a.lastAccelerateTime < 1000) return; // Ограничение: не чаще раза в секунду
        a.lastAccelerateTime = now;
        long remove = (1 + rand(2)) * 1000L;
        // endTime never drops below one second from now, so acceleration alone cannot complete an
        // adaptation; completion still happens in tick(). For example, now+1.5 s minus 2 s becomes
        // now+1 s.
        a.endTime = Math.max(a.endTime - remove, now + 1000L);
    }

    /**
     * Same reset as cancelEffectProgress, for the string-keyed attack, defense and environment
     * maps.
     */
    private static void cancelProgress(Map<String, ? extends BaseAdaptation> inner) {
        for (BaseAdaptation a : inner.values()) {
            if (a == null) continue;
            if (a.inProgress) {
                a.inProgress = false;
                a.endTime = 0;
                a.increment = 0;
                a.lastAccelerateTime = 0;
            }
        }
    }

    /**
     * Processes one string-keyed adaptation kind for every known player. It cancels timers when
     * the helmet is off, and otherwise completes expired timers, raises the stage and sends the
     * completion message built from path and color.
     */
    private static void finish(AdaptationSavedData data, Map<UUID, ? extends Map<String, ? extends BaseAdaptation>> map, long now, String path, ChatFormatting color) {
        for (UUID playerId : new HashSet<>(map.keySet())) {
            LivingEntity player = find(playerId);
            if (player == null) continue;
            Map<String, ? extends BaseAdaptation> inner = map.get(playerId);
            if (inner == null) continue;
            if (!hasMakoraHelmet(player)) {
                cancelProgress(inner);
                data.m_77762_();
                continue;
            }
            for (String key : new HashSet<>(inner.keySet())) {
                BaseAdaptation a = inner.get(key);
                if (a == null) continue;
                if (a.inProgress && now >= a.endTime) {
                    a.inProgress = false;
                    data.m_77762_();
                    playMakoraHelmetAnimation(player);
                    if (a instanceof AttackAdaptation aa) {
                        // Attack stages are not capped, while defense and environment stages stop
                        // at 100.
                        aa.stage += aa.increment;
                    } else {
                        a.stage = Math.min(100, a.stage + a.increment);
                    }
                    player.m_5634_(4.0f);
                    String mobName = null;
                    Component dmgName = null;
                    Component envDisplay = null;
                    if (a instanceof EnvironmentAdaptation) {
                        // Environment keys are EnvironmentType ids; an unrecognised key is shown
                        // as literal text.
                        EnvironmentType type = EnvironmentType.fromId(key);
                        if (type != null) {
                            envDisplay = envDisplay(type);
                        } else {
                            envDisplay = Component.m_237113_(key);
                        }
                    } else {
                        try {
                            // A defense key "minecraft:zombie:arrow" splits into three parts,
                            // giving the mob "minecraft:zombie" and the damage "arrow". An attack
                            // key "minecraft:zombie" has two parts and takes the else branch with
                            // empty damage text.
                            String[] parts = key.split(":");
                            if (parts.length >= 3) {
                                String mobIdStr = parts[0] + ":" + parts[1];
                                ResourceLocation mobId = new ResourceLocation(mobIdStr);
                                EntityType<?> entityType = BuiltInRegistries.f_256780_.m_7745_(mobId);
                                mobName = entityType != null ? entityType.m_20676_().getString() : mobId.toString();
                                dmgName = getDamageDisplayName(parts[2]);
                            } else {
                                ResourceLocation mobId = new ResourceLocation(key);
                                EntityType<?> entityType = BuiltInRegistries.f_256780_.m_7745_(mobId);
                                mobName = entityType != null ? entityType.m_20676_().getString() : key;
                                dmgName = Component.m_237113_("");
                            }
                        } catch (Exception e) {
                            mobName = key;
                            dmgName = Component.m_237113_("");
                        }
                    }
                    if (a instanceof EnvironmentAdaptation) {
                        // The stage is truncated to an int for the message, so 47.0 shows as 47.
                        send(player, Component.m_237110_(path, (int)a.stage, envDisplay)
                                .m_130940_(color));
                    } else {
                        send(player, Component.m_237110_(path, (int)a.stage, mobName, dmgName)
                                .m_130940_(color));
                    }
                }
            }
        }
    }

    public static EnvironmentType getEnvironmentType(DamageSource s) {
        // The source must not be null. Most hazards are matched by exact message id; "inFire" and
        // "onFire" both map to FIRE, and the two out-of-world ids both map to VOID.
        String msgId = s.m_269415_().f_268677_();
        if (msgId.equals("cactus")) return EnvironmentType.CACTUS;
        if (msgId.equals("sweetBerryBush")) return EnvironmentType.SWEET_BERRY;
        if (msgId.equals("hotFloor")) return EnvironmentType.MAGMA_BLOCK;
        if (msgId.equals("freeze")) return EnvironmentType.POWDER_SNOW;
        if (msgId.equals("lava")) return EnvironmentType.LAVA;
        if (msgId.equals("inFire") || msgId.equals("onFire")) return EnvironmentType.FIRE;
        if (msgId.equals("drown")) return EnvironmentType.DROWN;
        if (msgId.equals("fall")) return EnvironmentType.FALL;
        if (msgId.equals("fellOutOfWorld") || msgId.equals("outOfWorld")) return EnvironmentType.VOID;
        if (msgId.equals("stalagmite") || msgId.equals("fallingStalactite")) return EnvironmentType.DRIPSTONE;
        if (msgId.equals("badRespawnPoint")) return EnvironmentType.BED;
        if (msgId.equals("anvil")) return EnvironmentType.ANVIL;
        // Explosions count as an environment hazard only when the m_7640_ entity is a PrimedTnt;
        // other explosions return null and are left to defense adaptation.
        if (msgId.contains("explosion")) {
            Entity exploder = s.m_7640_();
            if (exploder instanceof PrimedTnt) return EnvironmentType.TNT;
            return null;
        }
        return null;
    }

    private static Component envDisplay(EnvironmentType type) {
        // For example, LAVA gives the translation key "environment.makora.lava".
        return Component.m_237115_("environment.makora." + type.id());
    }
    /**
     * Scans every entity in every level until it finds a living entity with this UUID. tick() runs
     * this for each player id in each of the four maps, so its cost grows with the number of
     * loaded entities.
     */
    private static LivingEntity find(UUID id) {
        MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
        if (srv == null) return null;
        for (ServerLevel lvl : srv.m_129785_()) {
            for (Entity en : lvl.m_142646_().m_142273_()) {
                if (en instanceof LivingEntity le && le.m_20148_().equals(id)) return le;
            }
        }
        return null;
    }
    private static void send(LivingEntity ent, Component msg) {
        // Non-player entities receive nothing.
        if (ent instanceof ServerPlayer sp) sp.m_213846_(msg);
    }
    /**
     * Wall-clock milliseconds rather than game ticks, so timers keep running while the game is
     * paused or the server is down.
     */
    private static long now() {
        return System.currentTimeMillis();
    }

    private static final Random RAND = new Random();

    /**
     * Returns 0..bound-1; bound must be positive, because nextInt throws otherwise.
     */
    private static int rand(int bound) {
        return RAND.nextInt(bound);
    }

    /**
     * Holds every persisted map. Attack keys are mob id strings, defense keys are
     * "mobId:damageType", environment keys are EnvironmentType ids, and effect keys are effect
     * ids. The four exclusion maps are the saved copies that data() loads into the caches.
     */
    private static class AdaptationSavedData extends SavedData {
        Map<UUID, Map<String, AttackAdaptation>> attack = new HashMap<>();
        Map<UUID, Map<String, DefenseAdaptation>> defense = new HashMap<>();
        Map<UUID, Map<String, EnvironmentAdaptation>> environment = new HashMap<>();
        Map<UUID, Map<ResourceLocation, EffectAdaptation>> effect = new HashMap<>();
        public Map<UUID, Set<ResourceLocation>> attackExcluded = new HashMap<>();
        public Map<UUID, Set<String>> defenseExcluded = new HashMap<>();
        public Map<UUID, Set<ResourceLocation>> effectExcluded = new HashMap<>();
        public Map<UUID, Set<String>> environmentExcluded = new HashMap<>();

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            // Each map is written as a compound keyed by the UUID string; load reads back the same
            // eight names.
            tag.m_128365_("Attack", saveStringMap(attack));
            tag.m_128365_("Defense", saveStringMap(defense));
            tag.m_128365_("Environment", saveStringMap(environment));
            tag.m_128365_("Effect", saveEffectMap(effect));
            tag.m_128365_("AttackExcluded", saveResourceLocationSetMap(attackExcluded));
            tag.m_128365_("DefenseExcluded", saveStringSetMap(defenseExcluded));
            tag.m_128365_("EffectExcluded", saveResourceLocationSetMap(effectExcluded));
            tag.m_128365_("EnvironmentExcluded", saveStringSetMap(environmentExcluded));
            return tag;
        }
        static AdaptationSavedData load(CompoundTag tag) {
            AdaptationSavedData data = new AdaptationSavedData();
            // The supplier creates the right subclass for each map, which matters because finish()
            // uses instanceof AttackAdaptation to leave attack stages uncapped.
            data.attack = loadStringMap(tag.m_128469_("Attack"), AttackAdaptation::new);
            data.defense = loadStringMap(tag.m_128469_("Defense"), DefenseAdaptation::new);
            data.environment = loadStringMap(tag.m_128469_("Environment"), EnvironmentAdaptation::new);
            data.effect = loadEffectMap(tag.m_128469_("Effect"));
            data.attackExcluded = loadResourceLocationSetMap(tag.m_128469_("AttackExcluded"));
            data.defenseExcluded = loadStringSetMap(tag.m_128469_("DefenseExcluded"));
            data.effectExcluded = loadResourceLocationSetMap(tag.m_128469_("EffectExcluded"));
            data.environmentExcluded = loadStringSetMap(tag.m_128469_("EnvironmentExcluded"));
            return data;
        }

        // Saving helpers
        private static <T extends BaseAdaptation> CompoundTag saveStringMap(Map<UUID, Map<String, T>> src) {
            // Nested as player UUID, then adaptation key, then fields, with one compound per
            // adaptation produced by saveBase.
            CompoundTag root = new CompoundTag();
            for (var e : src.entrySet()) {
                CompoundTag per = new CompoundTag();
                for (var e2 : e.getValue().entrySet()) {
                    per.m_128365_(e2.getKey(), saveBase(e2.getValue()));
                }
                root.m_128365_(e.getKey().toString(), per);
            }
            return root;
        }
        private static CompoundTag saveEffectMap(Map<UUID, Map<ResourceLocation, EffectAdaptation>> src) {
            CompoundTag root = new CompoundTag();
            for (var e : src.entrySet()) {
                CompoundTag per = new CompoundTag();
                for (var e2 : e.getValue().entrySet()) {
                    per.m_128365_(e2.getKey().toString(), saveBase(e2.getValue()));
                }
                root.m_128365_(e.getKey().toString(), per);
            }
            return root;
        }
        /**
         * UUID.fromString throws on a malformed player key, which would abort loading the whole
         * structure.
         */
        private static <T extends BaseAdaptation> Map<UUID, Map<String, T>> loadStringMap(CompoundTag root, Supplier<T> make) {
            Map<UUID, Map<String, T>> out = new HashMap<>();
            for (String uuidStr : root.m_128431_()) {
                UUID id = UUID.fromString(uuidStr);
                CompoundTag per = root.m_128469_(uuidStr);
                Map<String, T> m = new HashMap<>();
                for (String k : per.m_128431_()) {
                    T ad = make.get();
                    loadBase(per.m_128469_(k), ad);
                    m.put(k, ad);
                }
                out.put(id, m);
            }
            return out;
        }
        /**
         * Effect keys are parsed back into ResourceLocations, mirroring the toString used when
         * saving.
         */
        private static Map<UUID, Map<ResourceLocation, EffectAdaptation>> loadEffectMap(CompoundTag root) {
            Map<UUID, Map<ResourceLocation, EffectAdaptation>> out = new HashMap<>();
            for (String uuidStr : root.m_128431_()) {
                UUID id = UUID.fromString(uuidStr);
                CompoundTag per = root.m_128469_(uuidStr);
                Map<ResourceLocation, EffectAdaptation> m = new HashMap<>();
                for (String k : per.m_128431_()) {
                    EffectAdaptation a = new EffectAdaptation();
                    loadBase(per.m_128469_(k), a);
                    m.put(new ResourceLocation(k), a);
                }
                out.put(id, m);
            }
            return out;
        }

        // для base
        private static CompoundTag saveBase(BaseAdaptation a) {
            // lastAccelerateTime is not saved, so after loading it is 0 and the first hit
            // accelerates immediately. completed is written only for effect entries.
            CompoundTag tag = new CompoundTag();
            tag.m_128379_("InProgress", a.inProgress);
            tag.m_128356_("EndTime", a.endTime);
            tag.m_128347_("Stage", a.stage);
            tag.m_128347_("Increment", a.increment);
            tag.m_128356_("LastUpdateTime", a.lastUpdateTime);
            if (a instanceof EffectAdaptation ea) {
                tag.m_128379_("Completed", ea.completed);
            }
            return tag;
        }
        /**
         * Each field is read by the name saveBase wrote.
         */
        private static void loadBase(CompoundTag tag, BaseAdaptation a) {
            a.inProgress = tag.m_128471_("InProgress");
            a.endTime = tag.m_128454_("EndTime");
            a.stage = tag.m_128459_("Stage");
            a.increment = tag.m_128459_("Increment");
            a.lastUpdateTime = tag.m_128454_("LastUpdateTime");
            if (a instanceof EffectAdaptation ea) {
                ea.completed = tag.m_128471_("Completed");
            }
        }

        // Excluded sets
        private static CompoundTag saveStringSetMap(Map<UUID, Set<String>> src) {
            // A set has no natural keys, so each value goes under a made-up name "s0", "s1" and so
            // on; loading ignores these names, and the order is not kept.
            CompoundTag root = new CompoundTag();
            for (var e : src.entrySet()) {
                CompoundTag per = new CompoundTag();
                int i = 0;
                for (String s : e.getValue()) per.m_128359_("s" + (i++), s);
                root.m_128365_(e.getKey().toString(), per);
            }
            return root;
        }
        /**
         * Reads every string value in the per-player compound into a new set, whatever its key
         * name.
         */
        private static Map<UUID, Set<String>> loadStringSetMap(CompoundTag root) {
            Map<UUID, Set<String>> out = new HashMap<>();
            for (String uuidStr : root.m_128431_()) {
                UUID id = UUID.fromString(uuidStr);
                CompoundTag per = root.m_128469_(uuidStr);
                Set<String> s = new HashSet<>();
                for (String k : per.m_128431_()) s.add(per.m_128461_(k));
                out.put(id, s);
            }
            return out;
        }
        private static CompoundTag saveResourceLocationSetMap(Map<UUID, Set<ResourceLocation>> src) {
            CompoundTag root = new CompoundTag();
            for (var e : src.entrySet()) {
                CompoundTag per = new CompoundTag();
                int i = 0;
                for (ResourceLocation rl : e.getValue()) per.m_128359_("s" + (i++), rl.toString());
                root.m_128365_(e.getKey().toString(), per);
            }
            return root;
        }
        /**
         * Each stored string is parsed back into a ResourceLocation; an unparsable value throws
         * while loading.
         */
        private static Map<UUID, Set<ResourceLocation>> loadResourceLocationSetMap(CompoundTag root) {
            Map<UUID, Set<ResourceLocation>> out = new HashMap<>();
            for (String uuidStr : root.m_128431_()) {
                UUID id = UUID.fromString(uuidStr);
                CompoundTag per = root.m_128469_(uuidStr);
                Set<ResourceLocation> s = new HashSet<>();
                for (String k : per.m_128431_()) s.add(new ResourceLocation(per.m_128461_(k)));
                out.put(id, s);
            }
            return out;
        }
    }

    /**
     * Shared progress state. stage is kept within 0..100 for defense, environment and effect by
     * their setters and by completion, but attack is not capped. endTime is an absolute epoch time
     * in milliseconds.
     */
    private abstract static class BaseAdaptation {
        boolean inProgress;
        long endTime;
        double stage;
        /**
         * Amount added to stage when the running timer expires; it is rolled by the start methods
         * and cleared by cancels.
         */
        double increment;
        /**
         * Wall-clock time of the last timer cut, used by accelerate to allow at most one cut per
         * second.
         */
        long lastAccelerateTime = 0;
        /**
         * Written only by the defense set and add methods, and compared in modifyIncomingDamage to
         * choose which candidate entry to accelerate.
         */
        long lastUpdateTime = 0;
    }
    private static class AttackAdaptation extends BaseAdaptation {}
    private static class DefenseAdaptation extends BaseAdaptation {}
    private static class EnvironmentAdaptation extends BaseAdaptation {}
    private static class EffectAdaptation extends BaseAdaptation {
        /**
         * Suppresses repeat completion messages once an effect step reaches 100; includeEffect
         * clears it.
         */
        boolean completed = false;
    }
}
