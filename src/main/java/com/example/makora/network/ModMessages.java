/*
 * Creates the mod's Forge network channel, makora:messages, and registers the exclusion toggle
 * packet on it. The client and the server accept each other only when both report the same
 * protocol string. register() must run before sendToServer is used.
 */
package com.example.makora.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Makoraのネットワーク通信管理クラス
 */
public class ModMessages {
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("makora", "messages"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Each registered message type takes the next value as its discriminator, so the registration
     * order sets the ids and must be the same on both sides.
     */
    private static int packetId = 0;

    // パケットの登録
    public static void register() {
        INSTANCE.messageBuilder(ToggleAdaptationExcludePacket.class, packetId++)
                .encoder(ToggleAdaptationExcludePacket::encode)
                .decoder(ToggleAdaptationExcludePacket::decode)
                .consumerMainThread(ToggleAdaptationExcludePacket::handle)
                .add();
    }

    // クライアントからサーバーへの送信用ヘルパー
    public static void sendToServer(Object message) {
        INSTANCE.sendToServer(message);
    }
}
