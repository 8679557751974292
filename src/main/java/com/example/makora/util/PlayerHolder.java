/*
 * Holds one Player reference per thread in a shared static ThreadLocal.
 */
package com.example.makora.util;

import net.minecraft.world.entity.player.Player;

/**
 * スレッドローカルなプレイヤー参照保持。
 */
public class PlayerHolder {
    public static final ThreadLocal<Player> CURRENT = new ThreadLocal<>();
}
