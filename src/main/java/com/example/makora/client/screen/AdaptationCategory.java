package com.example.makora.client.screen;

/**
 * 适应度分类枚举
 */
public enum AdaptationCategory {
    ATTACK,      // 力量适应
    DEFENSE,     // 抵抗适应
    EFFECT,      // 效果适应
    ENVIRONMENT  // 环境适应
}
