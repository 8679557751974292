/*
 * Carries a request from the client to the server to flip one adaptation exclusion entry for the
 * sending player. encode writes the category, target id and damage type, and decode reads them
 * back in that same order. handle runs the work on the server: it asks AdaptationManager whether
 * the entry is currently excluded and then calls the opposite include or exclude method. It then
 * sends the player a translated chat message, coloured by category, that names the target. Names
 * not found in a registry fall back to the raw id text.
 */
package com.example.makora.network;

import com.example.makora.adaptation.AdaptationManager;
import com.example.makora.client.screen.AdaptationCategory;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * 適応除外状態の切替要求パケット
 * <p>
 * クライアント（GUI）からサーバーへ送信され、
 * 対象の除外状態を切り替えるリクエストを送る。
 * <p>
 * 対応カテゴリ:
 * - ATTACK: 攻撃対象者の除外切替（targetId = 対象のリソースID）
 * - DEFENSE: 被ダメージ元の除外切替（targetId = ダメージ元、damageType = ダメージタイプ）
 * - EFFECT: ポーション効果の除外切替（targetId = エフェクトID）
 * - ENVIRONMENT: 環境適応の除外切替（targetId のパス = 環境タイプID）
 */
public class ToggleAdaptationExcludePacket {
    private final AdaptationCategory category;
    private final ResourceLocation targetId;
    private final String damageType;

    public ToggleAdaptationExcludePacket(AdaptationCategory category, ResourceLocation targetId, String damageType) {
        this.category = category;
        this.targetId = targetId;
        // A null damage type becomes an empty string so that encode always has a string to write;
        // the DEFENSE branch later reads the empty string as "melee".
        this.damageType = damageType != null ? damageType : "";
    }

    // --- Encode ---
    public static void encode(ToggleAdaptationExcludePacket msg, FriendlyByteBuf buf) {
        // The write order here must match the read order in decode, or the fields would be read
        // back wrongly.
        buf.m_130068_(msg.category);  // カテゴリID
        buf.m_130085_(msg.targetId);  // 対象のリソースID
        buf.m_130070_(msg.damageType);  // ダメージタイプID
    }

    // --- Decode ---
    public static ToggleAdaptationExcludePacket decode(FriendlyByteBuf buf) {
        return new ToggleAdaptationExcludePacket(
                buf.m_130066_(AdaptationCategory.class),
                buf.m_130281_(),
                buf.m_130277_()
        );
    }

    // --- Handle ---
    public static void handle(ToggleAdaptationExcludePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The toggle is queued as work instead of running inline, and the packet is marked handled
        // at the end of this method right after queuing, not when the work finishes.
        ctx.get().enqueueWork(() -> {
            // サーバーサイドでのみ処理
            ServerPlayer player = ctx.get().getSender();
            // There is no sender unless the packet came from a client, so a packet handled on the
            // client side does nothing.
            if (player == null) return;

            // The player's UUID is the key for all of that player's exclusion state in
            // AdaptationManager.
            UUID uuid = player.m_20148_();

            switch (msg.category) {
                // The target is looked up as an entity type to get its display name, and an
                // unknown id is shown as its full "namespace:path" text; the messages are light
                // red (0xFF5555).
                case ATTACK -> {
                    // msg.targetId: エンティティタイプID
                    Component mobName = BuiltInRegistries.f_256780_.m_6612_(msg.targetId)
                            .map(e -> e.m_20676_())
                            .orElse(Component.m_237113_(msg.targetId.toString()));

                    // This branch toggles: an already excluded target is included again, otherwise
                    // it is excluded.
                    if (AdaptationManager.isAttackExcluded(uuid, msg.targetId)) {
                        AdaptationManager.includeAttack(uuid, msg.targetId);
                        player.m_213846_(Component.m_237110_("command.makora.attack.include",
                                mobName).m_130938_(s -> s.m_178520_(0xFF5555)));
                    } else {
                        AdaptationManager.excludeAttack(uuid, msg.targetId);
                        player.m_213846_(Component.m_237110_("command.makora.attack.exclude",
                                mobName).m_130938_(s -> s.m_178520_(0xFF5555)));
                    }
                }
                case DEFENSE -> {
                    // An empty damage type means "melee"; for example, a packet built with a null
                    // damageType arrives as "" and toggles the melee entry.
                    String damage = msg.damageType.isEmpty() ? "melee" : msg.damageType;

                    // msg.targetId: エンティティタイプID
                    Component mobName = BuiltInRegistries.f_256780_.m_6612_(msg.targetId)
                            .map(e -> e.m_20676_())
                            .orElse(Component.m_237113_(msg.targetId.toString()));
                    // "all" shows fixed text instead of asking AdaptationManager for a display
                    // name.
                    Component damageName = damage.equals("all")
                            ? Component.m_237113_("全攻撃")
                            : AdaptationManager.getDamageDisplayName(damage);

                    // The exclusion is keyed by both the target and the damage type, so the same
                    // mob with two damage types gives two separate entries; the messages are light
                    // green (0x55FF55).
                    if (AdaptationManager.isDefenseExcluded(uuid, msg.targetId, damage)) {
                        AdaptationManager.includeDefense(uuid, msg.targetId, damage);
                        player.m_213846_(Component.m_237110_("command.makora.defense.include",
                                mobName, damageName).m_130938_(s -> s.m_178520_(0x55FF55)));
                    } else {
                        AdaptationManager.excludeDefense(uuid, msg.targetId, damage);
                        player.m_213846_(Component.m_237110_("command.makora.defense.exclude",
                                mobName, damageName).m_130938_(s -> s.m_178520_(0x55FF55)));
                    }
                }
                // The effect name comes from the effect registry with the same raw-id fallback;
                // the messages are cyan (0x55FFFF).
                case EFFECT -> {
                    // msg.targetId: ポーション効果ID
                    Component effectName = BuiltInRegistries.f_256974_.m_6612_(msg.targetId)
                            .map(e -> e.m_19482_())
                            .orElse(Component.m_237113_(msg.targetId.toString()));

                    if (AdaptationManager.isEffectExcluded(uuid, msg.targetId)) {
                        AdaptationManager.includeEffect(uuid, msg.targetId);
                        player.m_213846_(Component.m_237110_("command.makora.effect.include",
                                effectName).m_130938_(s -> s.m_178520_(0x55FFFF)));
                    } else {
                        AdaptationManager.excludeEffect(uuid, msg.targetId);
                        player.m_213846_(Component.m_237110_("command.makora.effect.exclude",
                                effectName).m_130938_(s -> s.m_178520_(0x55FFFF)));
                    }
                }
                // Only the path of targetId is used and its namespace is ignored; for example,
                // makora:lava and other:lava both give the key "lava".
                case ENVIRONMENT -> {
                    // msg.targetId のパス: 環境タイプID
                    String envKey = msg.targetId.m_135815_();
                    AdaptationManager.EnvironmentType type = AdaptationManager.EnvironmentType.fromId(envKey);

                    // An unknown key is still toggled under its raw text and is shown without
                    // translation; the messages are dark green (0x00AA00).
                    Component envName = type != null
                            ? Component.m_237115_("environment.makora." + type.id())
                            : Component.m_237113_(envKey);

                    if (AdaptationManager.isEnvironmentExcluded(uuid, envKey)) {
                        AdaptationManager.includeEnvironment(uuid, envKey);
                        player.m_213846_(Component.m_237110_("command.makora.environment.include",
                                envName).m_130938_(s -> s.m_178520_(0x00AA00)));
                    } else {
                        AdaptationManager.excludeEnvironment(uuid, envKey);
                        player.m_213846_(Component.m_237110_("command.makora.environment.exclude",
                                envName).m_130938_(s -> s.m_178520_(0x00AA00)));
                    }
                }
            }
        });

        // This is set whether or not the sender was a player, so a packet is never left unhandled.
        ctx.get().setPacketHandled(true);
    }
}
