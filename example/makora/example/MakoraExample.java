// The start: loads Makora through the stand-in Forge loader, starts a single-player server whose one player (an operator)
// logs in and wears the Makora helmet, runs each line of standard input as that player's command and prints what the
// player is told. The server ticks 20 times a second; the end of input stops it.
package makora.example;

import com.example.makora.MakoraMod;
import com.example.makora.registry.ModItems;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;

public class MakoraExample {
    public static void main(String[] args) throws Exception {
        FMLModContainer.load(MakoraMod.class, false);
        MinecraftServer server = new MinecraftServer(new HashMap<>());
        ServerPlayer player = server.login("Dev");
        player.permissionLevel = 4;

        // The ritual circle hands a helmet to the player at login: wear it
        List<ItemStack> items = player.m_150109_().f_35974_;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_150930_(ModItems.MAKORA_HELMET.get())) {
                player.m_150109_().f_35976_.set(EquipmentSlot.HEAD.armorIndex, items.set(i, ItemStack.f_41583_));
            }
        }

        int[] printed = {player.messages.size()};
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(() -> {
            server.tick();
            while (printed[0] < player.messages.size()) {
                System.out.println(player.messages.get(printed[0]++).getString());
            }
        }, 0, 50, TimeUnit.MILLISECONDS);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String command = line.trim();
            if (command.isEmpty()) continue;
            server.execute(() -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command));
        }
        CompletableFuture<Void> stopped = new CompletableFuture<>();
        server.execute(() -> {
            server.stop();
            stopped.complete(null);
        });
        stopped.join();
        ticker.shutdown();
        ticker.awaitTermination(1, TimeUnit.SECONDS);
    }
}
