/*
 * Runs the four adaptation commands through the server's dispatcher as the test player. It then
 * checks stored stages, exclusions, feedback messages and tab completions. The command helper
 * returns the dispatcher's result, which is 1 in the successful runs checked and 0 when the value,
 * target, id or permission is refused. Exclusions are read after a server tick, while inclusions
 * are checked at once.
 */
package com.example.makora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.makora.adaptation.AdaptationManager;
import com.example.makora.adaptation.AdaptationManager.EnvironmentType;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class CommandsTest extends MakoraTest {
    private static final ResourceLocation SKELETON = new ResourceLocation("skeleton");
    private static final ResourceLocation POISON = new ResourceLocation("poison");
    private static final ResourceLocation SPEED = new ResourceLocation("speed");

    private UUID id() {
        return player.m_20148_();
    }

    /**
     * Asks the dispatcher for the player's suggestions for a partial line, written without the
     * leading slash.
     */
    private List<String> complete(String line) {
        return server.getCommands().getDispatcher().complete(line, player.createCommandSourceStack());
    }

    @Test
    void attackAdaptationCommand() {
        // The feedback names the mob by its display name rather than its id.
        assertEquals(1, command("/attackadaptation set @s minecraft:zombie 50"));
        assertEquals("Attack adaptation to Zombie: 50%", lastMessage());
        // A bare id and the player's name both resolve, and add raises 50 to 60.
        command("/attackadaptation add " + player.name + " zombie 10");
        assertEquals(60, AdaptationManager.getAttackAdaptation(id(), ZOMBIE));

        // "all" writes the value for every key of the registry that the loop below walks, and the
        // message names all mobs instead of one.
        command("/attackadaptation set @a all 30");
        assertEquals("Attack adaptation to all mobs: 30%", lastMessage());
        for (ResourceLocation mob : BuiltInRegistries.f_256780_.m_6566_()) {
            assertEquals(30, AdaptationManager.getAttackAdaptation(id(), mob), mob.toString());
        }

        command("/attackadaptation exclude @s minecraft:skeleton");
        assertEquals("Attack adaptation to Skeleton excluded", lastMessage());
        // The exclusion is checked only after a tick, whereas the include below is checked
        // straight away.
        server.tick();
        assertTrue(AdaptationManager.isAttackExcluded(id(), SKELETON));
        command("/attackadaptation include @s minecraft:skeleton");
        assertFalse(AdaptationManager.isAttackExcluded(id(), SKELETON));
    }

    @Test
    void defenseAdaptationCommand() {
        command("/defenseadaptation set @s minecraft:zombie melee 50");
        assertEquals("Defense adaptation to Zombie (Melee): 50%", lastMessage());
        assertEquals(50, AdaptationManager.getDefenseAdaptation(id(), ZOMBIE, "melee"));

        // dragon breath hits are keyed "breath", as the command turns dragonBreath into
        command("/defenseadaptation set @s minecraft:ender_dragon dragonBreath 40");
        assertEquals(40, AdaptationManager.getDefenseAdaptation(id(), new ResourceLocation("ender_dragon"), "breath"));

        // add clamps at 100: melee goes from 50 + 70 to 100, while arrow goes from 0 to 70.
        command("/defenseadaptation add @s minecraft:zombie all 70");
        assertEquals(100, AdaptationManager.getDefenseAdaptation(id(), ZOMBIE, "melee"));
        assertEquals(70, AdaptationManager.getDefenseAdaptation(id(), ZOMBIE, "arrow"));

        // An exclusion targets a single damage type; include with all clears every type of the
        // mob.
        command("/defenseadaptation exclude @s minecraft:zombie arrow");
        assertTrue(AdaptationManager.isDefenseExcluded(id(), ZOMBIE, "arrow"));
        assertFalse(AdaptationManager.isDefenseExcluded(id(), ZOMBIE, "melee"));
        command("/defenseadaptation include @s minecraft:zombie all");
        assertFalse(AdaptationManager.isDefenseExcluded(id(), ZOMBIE, "arrow"));
    }

    @Test
    void effectAdaptationCommand() {
        command("/effectadaptation set @s minecraft:poison 50");
        assertEquals("Effect adaptation to Poison: 50%", lastMessage());
        assertEquals(50, AdaptationManager.getEffectAdaptation(id(), POISON));

        // all_buff touches only speed here and all_debuff only poison. Poison reaches 100 (50 +
        // 70, clamped) while speed stays at 20.
        command("/effectadaptation set @s all_buff 20");
        assertEquals(20, AdaptationManager.getEffectAdaptation(id(), SPEED));
        assertEquals(50, AdaptationManager.getEffectAdaptation(id(), POISON));
        command("/effectadaptation add @s all_debuff 70");
        assertEquals(100, AdaptationManager.getEffectAdaptation(id(), POISON));
        assertEquals(20, AdaptationManager.getEffectAdaptation(id(), SPEED));

        command("/effectadaptation exclude @s all");
        assertTrue(AdaptationManager.isEffectExcluded(id(), POISON));
        // Including one effect after excluding all leaves the rest excluded.
        command("/effectadaptation include @s minecraft:poison");
        assertFalse(AdaptationManager.isEffectExcluded(id(), POISON));
        assertTrue(AdaptationManager.isEffectExcluded(id(), SPEED));
    }

    @Test
    void environmentAdaptationCommand() {
        assertEquals(1, command("/environmentadaptation set @s makora:fire 100"));
        assertEquals("Environment adaptation to Fire: 100%", lastMessage());
        assertEquals(100, environment(EnvironmentType.FIRE));

        // makora:all adds 30 to each environment: void goes from 0 to 30 and fire stays clamped at
        // 100.
        command("/environmentadaptation add @s makora:all 30");
        assertEquals(30, environment(EnvironmentType.VOID));
        assertEquals(100, environment(EnvironmentType.FIRE));

        command("/environmentadaptation exclude @s makora:void");
        server.tick();
        assertTrue(AdaptationManager.isEnvironmentExcluded(id(), "void"));
        command("/environmentadaptation include @s makora:all");
        assertFalse(AdaptationManager.isEnvironmentExcluded(id(), "void"));

        int told = player.messages.size();
        // An unknown environment id fails with 0 and sends the player nothing.
        assertEquals(0, command("/environmentadaptation set @s makora:moon 50"));
        assertEquals(told, player.messages.size());
    }

    @Test
    void badInputAndNonOperatorsAreRefused() {
        // Brigadier's own range check rejects values above 100.
        assertEquals(0, command("/environmentadaptation set @s makora:fire 150"));
        assertEquals("Double must not be more than 100.0, found 150.0", lastMessage());
        assertEquals(0, command("/attackadaptation set Nobody minecraft:zombie 10"));
        assertEquals("No entity was found", lastMessage());
        // Capital letters are not allowed in a resource location, so parsing fails.
        assertEquals(0, command("/attackadaptation set @s Not:Valid 10"));

        // At permission level 0 the commands act as unknown: nothing changes and no completions
        // are offered.
        player.permissionLevel = 0;
        assertEquals(0, command("/attackadaptation set @s minecraft:zombie 50"));
        assertEquals("Unknown or incomplete command", lastMessage());
        assertEquals(0, AdaptationManager.getAttackAdaptation(id(), ZOMBIE));
        assertEquals(0, command("/attackadaptation exclude @s minecraft:zombie"));
        assertFalse(AdaptationManager.isAttackExcluded(id(), ZOMBIE));
        assertEquals(List.of(), complete("attackadaptation "));
        assertEquals(List.of(), complete("environmentadaptation "));
    }

    @Test
    void commandsCompleteTheirTargets() {
        List<String> mobs = complete("attackadaptation set @s ");
        assertTrue(mobs.contains("all") && mobs.contains("minecraft:zombie") && mobs.contains("minecraft:ender_dragon"), mobs.toString());
        // The defense damage types are suggested in a fixed order, with all last.
        assertEquals(List.of("melee", "arrow", "trident", "magic", "explosion", "fire", "player", "dragonBreath",
                "indirectMagic", "explosion.player", "sonic_boom", "all"), complete("defenseadaptation add @s minecraft:zombie "));
        List<String> effects = complete("effectadaptation exclude @s ");
        assertTrue(effects.containsAll(List.of("all", "all_buff", "all_debuff", "minecraft:poison", "minecraft:speed")), effects.toString());
        List<String> environments = complete("environmentadaptation include @s makora:");
        // One more suggestion than there are EnvironmentType values.
        assertEquals(EnvironmentType.values().length + 1, environments.size());
        assertTrue(environments.contains("makora:hunger"));
        // The four subcommands are offered in this order.
        assertEquals(List.of("set", "add", "exclude", "include"), complete("environmentadaptation "));
    }
}
