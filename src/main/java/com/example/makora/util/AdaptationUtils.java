/*
 * Replaces block slowdown for players with a multiplier that moves linearly from the vanilla
 * factor toward 1 as adapt goes from 0 to 100. The horizontal factor is applied to both x and z.
 */
package com.example.makora.util;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class AdaptationUtils {

    /**
     * プレイヤーに適応型の移動を適用する。
     * 適応度に応じてバニラの低速化係数から段階的に滑らかに100%（等倍）へ近づける。
     * @param entity 移動中のエンティティ（プレイヤー以外は対象外）
     * @param state 現在いるブロックの状態
     * @param adapt 適応度（100以上で補正なし）
     * @param vanillaH バニラの水平方向係数
     * @param vanillaV バニラの垂直方向係数
     */
    public static void applyMovementAdaptation(Entity entity, BlockState state, double adapt, double vanillaH, double vanillaV) {
        if (!(entity instanceof Player)) return;

        // At 100 or above the method returns without applying any multiplier.
        if (adapt >= 100.0) return;

        double factor = adapt / 100.0;

        // For example, vanillaH 0.25 and adapt 40 give 0.25 + 0.75 × 0.4 = 0.55, and adapt 0 keeps
        // 0.25 unchanged.
        double hRed = vanillaH + (1.0 - vanillaH) * factor;
        double vRed = vanillaV + (1.0 - vanillaV) * factor;

        entity.m_7601_(state, new Vec3(hRed, vRed, hRed));
    }
}
