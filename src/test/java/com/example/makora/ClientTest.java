/*
 * Drives the client screens and the helmet renderers against the same player as the server tests.
 * A fresh GuiGraphics records each draw by kind, such as "text", "entity", "texture", "item" or
 * "sprite". A test renders the open screen and inspects what was drawn, and clicks widgets by
 * their index in the screen's widget list. Changes made on a detail screen reach AdaptationManager
 * only after a server tick, so the tests tick before reading server state.
 */
package com.example.makora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.makora.adaptation.AdaptationManager;
import com.example.makora.client.screen.AdaptationCategory;
import com.example.makora.client.screen.AdaptationDetailScreen;
import com.example.makora.client.screen.AdaptationListScreen;
import com.example.makora.client.screen.AdaptationSelectScreen;
import com.example.makora.item.MakoraHelmet;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.renderer.GeoItemRenderer;

class ClientTest extends MakoraTest {
    /**
     * The client singleton, fetched again before each test.
     */
    private Minecraft mc;

    @BeforeEach
    void joinClient() {
        // Joins the client to the test player and closes any screen, so each test starts with no
        // screen open, which the key test relies on.
        mc = Minecraft.m_91087_();
        mc.join(player);
        mc.m_91152_(null);
    }

    private GuiGraphics render() {
        // A new GuiGraphics per call, so each list of draws covers one frame only.
        GuiGraphics graphics = new GuiGraphics();
        mc.screen.m_88315_(graphics, 0, 0, 0);
        return graphics;
    }

    private List<String> texts() {
        // Keeps only the strings drawn as text, in draw order.
        return render().drawn("text").stream().map(d -> (String) d.what()).toList();
    }

    private AbstractWidget widget(int index) {
        // Indices follow the screen's widget order. On a list screen, 0 is the search field, 1 the
        // target filter and 2 the excluded filter. On a detail screen, 0 is the exclusion button.
        return mc.screen.widgets().get(index);
    }

    /** Clicks a toggle button of the list screen until it shows the wanted label (the lists remember their filters). */
    private void toggle(int index, String label) {
        // At most two clicks, which is enough to cycle a toggle to any of three labels. The
        // assertion after the loop fails if the label is never reached.
        for (int i = 0; i < 2 && !widget(index).getMessage().getString().equals(label); i++) mc.screen.click(widget(index));
        assertEquals(label, widget(index).getMessage().getString());
    }

    private void openList(AdaptationCategory category, String filter, String excluded) {
        // Opens a fresh list, then sets the target filter before the excluded filter.
        mc.m_91152_(new AdaptationListScreen(category));
        toggle(1, filter);
        toggle(2, excluded);
    }

    @Test
    void theGKeyOpensTheSelectScreen() {
        // A tick with no key pressed opens nothing.
        mc.tick();
        assertNull(mc.screen);
        mc.pressKey(GLFW.GLFW_KEY_G);
        mc.tick();
        assertInstanceOf(AdaptationSelectScreen.class, mc.screen);
        assertTrue(texts().contains("Adaptation"));
    }

    @Test
    void theSelectScreenOpensTheFourLists() {
        // Select screen buttons 0 to 3 open the lists in this order.
        String[] titles = {"Attack", "Defense", "Effects", "Environment"};
        for (int i = 0; i < titles.length; i++) {
            // Reopened each round, because the click replaces the select screen with a list.
            mc.m_91152_(new AdaptationSelectScreen());
            mc.screen.click(widget(i));
            assertInstanceOf(AdaptationListScreen.class, mc.screen);
            assertEquals(titles[i], mc.screen.getTitle().getString());
        }
    }

    @Test
    void theListShowsAdaptedTargetsFiltersThemAndOpensTheirDetails() {
        AdaptationManager.setAttackAdaptation(player.m_20148_(), ZOMBIE, 50);
        openList(AdaptationCategory.ATTACK, "Adapted mobs", "Excluded: hidden");
        assertTrue(texts().contains("Zombie"));
        assertFalse(texts().contains("Skeleton"));
        // In the adapted view only the zombie is listed, and one entity model is drawn for it.
        assertEquals(1, render().drawn("entity").size());

        toggle(1, "All mobs");
        List<String> all = texts();
        assertTrue(all.containsAll(List.of("Zombie", "Skeleton", "Creeper", "Pig", "Ender Dragon")), all.toString());
        // The full list covers the mobs and leaves out the player and primed TNT.
        assertFalse(all.contains("Player") || all.contains("Primed TNT"));

        mc.screen.click(widget(0));
        // Typing "skel" into the focused search field keeps Skeleton and drops Zombie.
        mc.screen.type("skel");
        assertTrue(texts().contains("Skeleton"));
        assertFalse(texts().contains("Zombie"));

        mc.m_91152_(new AdaptationListScreen(AdaptationCategory.ATTACK));
        // Only the target filter is set here; the excluded filter keeps its hidden state from
        // before, since lists remember their filters.
        toggle(1, "Adapted mobs");
        // A press at (200, 100) lands on the first row, the zombie, and opens its detail screen,
        // which shows the stage to one decimal.
        mc.screen.m_6375_(200, 100, 0);
        assertInstanceOf(AdaptationDetailScreen.class, mc.screen);
        assertTrue(texts().contains("50.0%"));
        // Escape steps back one screen at a time: from detail to list, then from list to select.
        mc.screen.keyPressed(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(AdaptationListScreen.class, mc.screen);
        mc.screen.keyPressed(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(AdaptationSelectScreen.class, mc.screen);
    }

    @Test
    void excludedTargetsAreHiddenOrShown() {
        AdaptationManager.setAttackAdaptation(player.m_20148_(), ZOMBIE, 50);
        // The zombie is adapted but excluded, so it appears only while excluded targets are shown.
        AdaptationManager.excludeAttack(player.m_20148_(), ZOMBIE);
        openList(AdaptationCategory.ATTACK, "Adapted mobs", "Excluded: hidden");
        assertFalse(texts().contains("Zombie"));
        toggle(2, "Excluded: shown");
        assertTrue(texts().contains("Zombie"));
    }

    @Test
    void theEnvironmentListScrollsAndShowsItsIcons() {
        openList(AdaptationCategory.ENVIRONMENT, "All environments", "Excluded: hidden");
        GuiGraphics graphics = render();
        List<Object> textures = graphics.drawn("texture").stream().map(GuiGraphics.Drawn::what).toList();
        // Among the rows in view, only fire and void have their own textures; other rows are drawn
        // with an item or an effect sprite.
        assertEquals(List.of(new ResourceLocation("makora", "textures/gui/environment/fire.png"),
                new ResourceLocation("makora", "textures/gui/environment/void.png")), textures);
        assertTrue(graphics.drawn("item").stream().anyMatch(d -> ((ItemStack) d.what()).m_150930_(Items.f_42448_)));
        assertTrue(graphics.drawn("sprite").stream().anyMatch(d -> ((TextureAtlasSprite) d.what()).name().m_135815_().equals("mob_effect/water_breathing")));
        assertTrue(texts().contains("Falling"));
        // Anvil lies below the first page.
        assertFalse(texts().contains("Anvil"));

        // Three scroll steps of −1 move the list down, so Falling leaves the view and Anvil and
        // Hunger enter it.
        mc.screen.m_6050_(200, 100, -1);
        mc.screen.m_6050_(200, 100, -1);
        mc.screen.m_6050_(200, 100, -1);
        List<String> scrolled = texts();
        assertFalse(scrolled.contains("Falling"));
        assertTrue(scrolled.containsAll(List.of("Anvil", "Hunger")), scrolled.toString());
        assertTrue(render().drawn("texture").stream().anyMatch(d -> d.what().toString().endsWith("hunger.png")));
    }

    @Test
    void theDetailScreenShowsProgressAndTogglesExclusionOnTheServer() {
        AdaptationManager.setAttackAdaptation(player.m_20148_(), ZOMBIE, 20);
        // Attacking at stage 20 puts the zombie in progress, which the detail screen reports with
        // a countdown in whole seconds.
        player.attack(spawn(EntityType.ZOMBIE));
        mc.m_91152_(new AdaptationSelectScreen());
        mc.screen.click(widget(0));
        toggle(1, "Adapted mobs");
        toggle(2, "Excluded: hidden");
        mc.screen.m_6375_(200, 100, 0);
        assertInstanceOf(AdaptationDetailScreen.class, mc.screen);
        List<String> shown = texts();
        assertTrue(shown.containsAll(List.of("Zombie", "Stage", "20.0%", "In progress", "Yes")), shown.toString());
        assertTrue(shown.stream().anyMatch(s -> s.matches("Time left: \\d+s")), shown.toString());

        // The button label flips at once, but the server state and the player's message change
        // only after the next tick.
        mc.screen.click(widget(0));
        assertEquals("Excluded", widget(0).getMessage().getString());
        server.tick();
        assertTrue(AdaptationManager.isAttackExcluded(player.m_20148_(), ZOMBIE));
        assertEquals("Attack adaptation to Zombie excluded", lastMessage());

        // A detail screen opened directly for the zombie toggles the exclusion back, again after a
        // tick.
        mc.m_91152_(new AdaptationDetailScreen(AdaptationCategory.ATTACK, ZOMBIE));
        mc.screen.click(widget(0));
        server.tick();
        assertFalse(AdaptationManager.isAttackExcluded(player.m_20148_(), ZOMBIE));
    }

    @Test
    void theDefenseDropDownChoosesTheDamageTypeThatIsToggled() {
        AdaptationManager.setDefenseAdaptation(player.m_20148_(), ZOMBIE, "melee", 50);
        AdaptationManager.setDefenseAdaptation(player.m_20148_(), ZOMBIE, "arrow", 30);
        mc.m_91152_(new AdaptationDetailScreen(AdaptationCategory.DEFENSE, ZOMBIE));
        // The defense detail starts on melee, listed first while its 50 leads arrow's 30.
        assertTrue(texts().containsAll(List.of("Stage - Melee", "50.0%")));

        // The press at (370, 75) opens the damage type drop-down, and the press 20 pixels lower
        // picks Arrow, whose stage replaces melee's.
        mc.screen.m_6375_(370, 75, 0);
        assertTrue(texts().contains("Arrow"));
        mc.screen.m_6375_(370, 95, 0);
        assertTrue(texts().containsAll(List.of("Stage - Arrow", "30.0%")));

        // The exclusion button acts on the type chosen in the drop-down and leaves melee alone.
        mc.screen.click(widget(0));
        server.tick();
        assertTrue(AdaptationManager.isDefenseExcluded(player.m_20148_(), ZOMBIE, "arrow"));
        assertFalse(AdaptationManager.isDefenseExcluded(player.m_20148_(), ZOMBIE, "melee"));
        assertEquals("Defense adaptation to Zombie (Arrow) excluded", lastMessage());

        // the button shows the exclusion of the type listed first
        AdaptationManager.setDefenseAdaptation(player.m_20148_(), ZOMBIE, "arrow", 80);
        // Raising arrow to 80, above melee's 50, puts arrow first on a fresh screen, so the button
        // shows arrow's exclusion.
        mc.m_91152_(new AdaptationDetailScreen(AdaptationCategory.DEFENSE, ZOMBIE));
        assertTrue(texts().contains("Stage - Arrow"));
        assertEquals("Excluded", widget(0).getMessage().getString());
    }

    @Test
    void effectAndEnvironmentDetailsShowTheirIcons() {
        // An effect detail is keyed by the effect's registry id and draws its sprite first.
        mc.m_91152_(new AdaptationDetailScreen(AdaptationCategory.EFFECT, new ResourceLocation("poison")));
        GuiGraphics graphics = render();
        assertTrue(graphics.drawn("text").stream().anyMatch(d -> d.what().equals("Poison")));
        assertEquals("mob_effect/poison", ((TextureAtlasSprite) graphics.drawn("sprite").get(0).what()).name().m_135815_());

        // An environment detail is keyed by a makora id and draws its own texture.
        mc.m_91152_(new AdaptationDetailScreen(AdaptationCategory.ENVIRONMENT, new ResourceLocation("makora", "hunger")));
        graphics = render();
        assertTrue(graphics.drawn("text").stream().anyMatch(d -> d.what().equals("Hunger")));
        assertEquals(new ResourceLocation("makora", "textures/gui/environment/hunger.png"), graphics.drawn("texture").get(0).what());
    }

    @Test
    void aCompletedAdaptationAnimatesTheHelmetAndTurnsItsWheel() throws Exception {
        // A real completion is needed here, so the test waits on tickUntil instead of setting a
        // stage.
        instantAdaptation();
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        MakoraHelmet item = (MakoraHelmet) helmet.m_41720_();
        GeoItemRenderer<?> itemRenderer = (GeoItemRenderer<?>) IClientItemExtensions.of(item).getCustomRenderer();
        player.attack(spawn(EntityType.ZOMBIE));
        tickUntil(() -> !AdaptationManager.isAttackInProgress(player.m_20148_(), ZOMBIE), 3000);

        // Rendering in the GUI context plays "animation_a" for the first completion.
        itemRenderer.m_108829_(helmet, ItemDisplayContext.GUI, new PoseStack(), null, 0, 0);
        assertEquals("animation_a", item.getAnimatableInstanceCache().getManagerForId(GeoItem.getId(helmet))
                .getController("controller").currentAnimation());
        // After 1.2 seconds a second render shows the wheel bone turned −45 degrees about Y, one
        // step.
        Thread.sleep(1200);
        itemRenderer.m_108829_(helmet, ItemDisplayContext.GUI, new PoseStack(), null, 0, 0);
        assertEquals(Math.toRadians(-45), itemRenderer.getGeoModel().getAnimationProcessor().getBone("makoraWheel").getRotY(), 1e-6);

        // two completions before the next render play the other animation, from the wheel's second step
        item.triggerAdaptationCompleteAnimation(player, helmet);
        item.triggerAdaptationCompleteAnimation(player, helmet);
        GeoArmorRenderer<?> armor = (GeoArmorRenderer<?>) IClientItemExtensions.of(item)
                .getHumanoidArmorModel(player, helmet, EquipmentSlot.HEAD, new HumanoidModel<>());
        armor.render();
        assertEquals("animation_b", item.getAnimatableInstanceCache().getManagerForId(GeoItem.getId(helmet))
                .getController("controller").currentAnimation());
        // −90 degrees is twice the single step seen above.
        assertEquals(Math.toRadians(-90), armor.getGeoModel().getAnimationProcessor().getBone("makoraWheel").getRotY(), 1e-6);
    }
}
