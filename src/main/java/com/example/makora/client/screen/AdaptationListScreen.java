/*
 * Shows the targets of one adaptation category as a five-column grid of cells that can be
 * searched, filtered and scrolled, and opens a detail screen when a cell is clicked. m_7856_
 * builds the widgets and fills allTargets once. Three methods walk that list with the same filter
 * chain: getClickedTarget for clicks, renderTargetGrid for drawing and getMaxScrollOffset for the
 * scroll limit. The chain keeps adapted ids unless showAllTargets is set, drops excluded ids
 * unless showExcludedTargets is set, and then applies the search text. The two toggles are also
 * written to static per-category maps, so a new screen for the same category starts with the last
 * choice.
 */
package com.example.makora.client.screen;

import com.example.makora.adaptation.AdaptationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.npc.VillagerProfession;

import org.joml.Quaternionf;

public class AdaptationListScreen extends Screen {

    private final AdaptationCategory category;
    private final Component listTitle;
    /**
     * Static, so the toggle state outlives each screen instance; a category with no entry reads as
     * false, meaning adapted-only and excluded hidden.
     */
    private static final Map<AdaptationCategory, Boolean> SHOW_ALL_BY_CATEGORY =
            new EnumMap<>(AdaptationCategory.class);
    private static final Map<AdaptationCategory, Boolean> SHOW_EXCLUDED_BY_CATEGORY =
            new EnumMap<>(AdaptationCategory.class);
    /**
     * When false, only ids returned by getAdaptedTargetIds are listed.
     */
    private boolean showAllTargets;
    private boolean showExcludedTargets;

    private EditBox searchBox;

    public AdaptationListScreen(AdaptationCategory category) {
        super(Component.m_237115_(getTitleKey(category)));
        this.category = category;
        this.listTitle = Component.m_237115_(getTitleKey(category));
        this.showAllTargets = SHOW_ALL_BY_CATEGORY.getOrDefault(category, false);
        this.showExcludedTargets = SHOW_EXCLUDED_BY_CATEGORY.getOrDefault(category, false);
    }

    /**
     * The switch expression has no default, so adding an AdaptationCategory constant makes this
     * fail to compile until a key is added here and in the other category switches.
     */
    private static String getTitleKey(AdaptationCategory category) {
        return switch (category) {
            case ATTACK -> "gui.makora.select.attack";
            case DEFENSE -> "gui.makora.select.defense";
            case EFFECT -> "gui.makora.select.effect";
            case ENVIRONMENT -> "gui.makora.select.environment";
        };
    }

    /**
     * Attack, defense and effect ids are sorted by their full string; environment ids keep enum
     * declaration order.
     */
    private final List<ResourceLocation> allTargets = new ArrayList<>();

    /**
     * One display entity per id, built on first use; HashMap.computeIfAbsent records no entry when
     * the function returns null, so a failed build is tried again on the next frame.
     */
    private final Map<ResourceLocation, LivingEntity> entityCache = new HashMap<>();

    private LivingEntity getDisplayEntity(ResourceLocation id) {
        return entityCache.computeIfAbsent(id, key -> {
            // Without a level no entity can be created, so the cell is drawn without a model.
            if (f_96541_ == null || f_96541_.f_91073_ == null) return null;

            EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(key);

            Entity entity = type.m_20615_(f_96541_.f_91073_);

            if (!(entity instanceof LivingEntity living)) return null;

            fixEntityForDisplay(key, living);

            // All six values are set to 0 before the entity is cached, so every cached entity
            // starts from the same state and only getEntityRotation decides its facing.
            living.m_146922_(0);
            living.m_146926_(0);
            living.f_20883_ = 0;
            living.f_20884_ = 0;
            living.f_20885_ = 0;
            living.f_20886_ = 0;

            return living;
        });
    }

    private Component getFilterButtonText() {
        return Component.m_237115_(getFilterButtonKey());
    }

    private Component getExcludeFilterButtonText() {
        return Component.m_237115_(showExcludedTargets
                ? "gui.makora.list.exclude_show"
                : "gui.makora.list.exclude_hide");
    }

    /**
     * Picks the label from category and toggle; for example EFFECT with showAllTargets false gives
     * "gui.makora.list.filter_adapted_effect".
     */
    private String getFilterButtonKey() {
        return switch (category) {
            case ATTACK, DEFENSE -> showAllTargets
                    ? "gui.makora.list.filter_all"
                    : "gui.makora.list.filter_adapted";
            case EFFECT -> showAllTargets
                    ? "gui.makora.list.filter_all_effect"
                    : "gui.makora.list.filter_adapted_effect";
            case ENVIRONMENT -> showAllTargets
                    ? "gui.makora.list.filter_all_environment"
                    : "gui.makora.list.filter_adapted_environment";
        };
    }

    /**
     * Builds the lowercase text a search is matched against by substring; for minecraft:zombie it
     * is "minecraft:zombie zombie " plus the localized name, so either "minecraft:" or "zomb"
     * finds it.
     */
    private String getSearchTargetText(ResourceLocation id) {
        String rawId = id.toString();
        String path = id.m_135815_();
        String localizedName = switch (category) {
            case ATTACK, DEFENSE -> {
                EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
                // An unknown id contributes an empty name, leaving only the raw id and path
                // searchable.
                yield type != null ? type.m_20676_().getString() : "";
            }
            case EFFECT -> {
                MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(id);
                yield effect != null ? effect.m_19482_().getString() : "";
            }
            case ENVIRONMENT -> Component.m_237115_("environment.makora." + id.m_135815_()).getString();
        };

        return (rawId + " " + path + " " + localizedName).toLowerCase();
    }

    /**
     * Shrinks text to fit boxWidth but never below 0.55; with boxWidth 42 a 60 px name gets scale
     * 0.7, while anything wider than about 76 px stays at 0.55 and spans more than 42 px.
     */
    private void drawScaledStringInBox(GuiGraphics g, String text, int x, int y, int boxWidth, int color) {
        int textWidth = f_96547_.m_92895_(text);
        float scale = 1.0f;

        if (textWidth > boxWidth) {
            scale = (float) boxWidth / textWidth;
        }

        scale = Math.max(scale, 0.55f);

        // Translating before scaling keeps the top-left corner at x, y; the pop restores the pose
        // for later drawing.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1.0f);

        g.m_280488_(f_96547_, text, 0, 0, color);

        g.m_280168_().m_85849_();
    }

    private Quaternionf getEntityRotation(ResourceLocation id) {
        // The ender dragon gets only the Z half-turn; every other entity also gets a half-turn
        // around Y first.
        if (id.equals(new ResourceLocation("minecraft", "ender_dragon"))) {
            return new Quaternionf()
                    .rotateZ((float)Math.toRadians(180));
        }

        return new Quaternionf()
                .rotateY((float)Math.toRadians(180))
                .rotateZ((float)Math.toRadians(180));
    }

    /**
     * Identity rotation; a fresh copy is passed on each draw, so this static instance is never
     * handed to the renderer.
     */
    private static final Quaternionf CAMERA_ROTATION = new Quaternionf();

    /**
     * Counted in whole rows, kept between 0 and getMaxScrollOffset.
     */
    private int scrollOffset = 0;

    /**
     * Geometry must match renderTargetGrid exactly: boxH = (int)(50 * 1.61) = 80, totalWidth = 5 *
     * 50 + 4 * 8 = 282, so startX = f_96543_ - 302, column step 58 and row step 88.
     */
    private ResourceLocation getClickedTarget(double mouseX, double mouseY) {
        String search = searchBox.m_94155_().toLowerCase();

        int boxW = 50;
        int boxH = (int) (boxW * 1.61f);
        int gap = 8;
        int cols = 5;

        int rightMargin = 20;
        int totalWidth = cols * boxW + (cols - 1) * gap;
        int startX = f_96543_ - rightMargin - totalWidth;
        int startY = 75;

        int index = 0;
        Set<ResourceLocation> adapted = showAllTargets
                ? Collections.emptySet()
                : getAdaptedTargetIds();

        for (ResourceLocation id : allTargets) {
            if (!showAllTargets && !adapted.contains(id)) continue;

            if (!showExcludedTargets && isExcludedTarget(id)) continue;

            if (!search.isEmpty()) {
                if (!getSearchTargetText(id).contains(search)) continue;
            }

            // index counts only entries that passed the filters; for example index 7 with
            // scrollOffset 1 gives col 2 and row 0, so x = startX + 116 and y = 75.
            int col = index % cols;
            int row = index / cols - scrollOffset;

            int x = startX + col * (boxW + gap);
            int y = startY + row * (boxH + gap);

            // Rows scrolled above the grid are skipped but still counted, so later entries keep
            // their positions; the break stops once a row starts below f_96544_ - 20.
            if (y + boxH < startY) {
                index++;
                continue;
            }
            if (y > f_96544_ - 20) break;

            // Bounds are inclusive, and clicks in the 8 px gaps between cells match nothing.
            if (mouseX >= x && mouseX <= x + boxW &&
                    mouseY >= y && mouseY <= y + boxH) {
                return id;
            }

            index++;
        }

        return null;
    }

    // Large mobs are drawn smaller so they fit inside a cell
    private int getEntityScale(ResourceLocation id) {
        if (id.equals(new ResourceLocation("minecraft", "ender_dragon")))
            return 6;

        if (id.equals(new ResourceLocation("minecraft", "ghast")))
            return 6;

        if (id.equals(new ResourceLocation("minecraft", "giant")))
            return 6;

        return 20;
    }

    private String getMobDisplayName(ResourceLocation id) {
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
        // Falls back to the id path when the lookup yields null.
        if (type == null) return id.m_135815_();

        return type.m_20676_().getString();
    }

    private void renderTargetGrid(GuiGraphics g) {
        String search = searchBox.m_94155_().toLowerCase();

        // Clamped before drawing because a changed search or filter can shrink the list below the
        // current offset.
        scrollOffset = Math.min(scrollOffset, getMaxScrollOffset());

        int boxW = 50;
        int boxH = (int) (boxW * 1.61f);
        int gap = 8;
        int cols = 5;
        int rightMargin = 20;
        int totalWidth = cols * boxW + (cols - 1) * gap;
        int startX = f_96543_ - rightMargin - totalWidth;
        int startY = 75;

        int index = 0;

        Set<ResourceLocation> adapted = showAllTargets
                ? Collections.emptySet()
                : getAdaptedTargetIds();

        for (ResourceLocation id : allTargets) {
            if (!showAllTargets && !adapted.contains(id)) continue;

            if (!showExcludedTargets && isExcludedTarget(id)) continue;

            if (!search.isEmpty()) {
                if (!getSearchTargetText(id).contains(search)) continue;
            }

            int col = index % cols;
            int row = index / cols - scrollOffset;

            int x = startX + col * (boxW + gap);
            int y = startY + row * (boxH + gap);

            if (y + boxH < startY) {
                index++;
                continue;
            }
            if (y > f_96544_ - 20) break;

            g.m_280509_(x, y, x + boxW, y + boxH, 0xAA222222);

            // Attack and defense draw an entity model under the name, effect draws its icon, and
            // environment draws an icon from EnvironmentIconHelper.
            switch (category) {
                case ATTACK, DEFENSE -> {
                    LivingEntity entity = getDisplayEntity(id);

                    drawScaledStringInBox(g, getMobDisplayName(id),
                            x + 4, y + 4, boxW - 8, 0xFFFFFF);

                    if (entity != null) {
                        // The model is anchored at the horizontal centre of the cell, 6 px above
                        // its bottom edge.
                        InventoryScreen.m_280432_(
                                g,
                                x + boxW / 2,
                                y + boxH - 6,
                                getEntityScale(id),
                                getEntityRotation(id),
                                new Quaternionf(CAMERA_ROTATION),
                                entity
                        );
                    }
                }
                case EFFECT -> {
                    renderEffectIcon(g, id, x, y, boxW, boxH);
                    MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(id);
                    // The label is drawn only when the effect lookup yields an effect; the icon
                    // method does its own null check.
                    if (effect != null) {
                        drawScaledStringInBox(g, effect.m_19482_().getString(),
                                x + 4, y + 4, boxW - 8, 0xFFFFFF);
                    }
                }
                case ENVIRONMENT -> {
                    EnvironmentIconHelper.renderSmall(g, id, x, y, boxW, boxH);
                    drawScaledStringInBox(g,
                            Component.m_237115_("environment.makora." + id.m_135815_()).getString(),
                            x + 4, y + 4, boxW - 8, 0xFFFFFF);
                }
            }

            index++;
        }
    }

    // Zombie villagers are shown without a profession
    private void fixEntityForDisplay(ResourceLocation id, LivingEntity entity) {

        if (entity instanceof ZombieVillager zombie) {
            zombie.m_34375_(zombie.m_7141_().m_35565_(VillagerProfession.f_35585_));
        }

    }

    /**
     * The track runs from y 55 with height f_96544_ - 75; the handle height is barH / (maxScroll +
     * 1) with a 20 px minimum. With barH 200 and maxScroll 3 the handle is 50 px, and at
     * scrollOffset 1 it starts at 55 + 150 / 3 = 105.
     */
    private void renderScrollBar(GuiGraphics g) {
        int barX = f_96543_ - 10;
        int barY = 55;
        int barW = 4;
        int barH = f_96544_ - 75;

        g.m_280509_(barX, barY, barX + barW, barY + barH, 0xAA222222);

        int maxScroll = getMaxScrollOffset();
        // With nothing to scroll, only the track is drawn, which also avoids dividing by zero
        // below.
        if (maxScroll <= 0) return;

        int handleHeight = Math.max(20, barH / (maxScroll + 1));

        int handleY = barY + (int) ((barH - handleHeight) * ((float) scrollOffset / maxScroll));

        g.m_280509_(barX, handleY, barX + barW, handleY + handleHeight, 0xFFFFFFFF);
    }

    /**
     * Counts the filtered entries, rounds up to whole rows and subtracts a fixed two visible rows
     * regardless of f_96544_; 23 entries give 5 rows and a maximum offset of 3.
     */
    private int getMaxScrollOffset() {
        int cols = 5;
        int visibleRows = 2;

        int totalTargetCount = 0;
        String search = searchBox.m_94155_().toLowerCase();
        Set<ResourceLocation> adapted = showAllTargets
                ? Collections.emptySet()
                : getAdaptedTargetIds();

        for (ResourceLocation id : allTargets) {
            if (!showAllTargets && !adapted.contains(id)) continue;

            if (!showExcludedTargets && isExcludedTarget(id)) continue;

            if (!search.isEmpty()) {
                if (!getSearchTargetText(id).contains(search)) continue;
            }

            totalTargetCount++;
        }

        int totalRows = (totalTargetCount + cols - 1) / cols;

        return Math.max(0, totalRows - visibleRows);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 can open a target; other buttons, and clicks outside a cell, go to the
        // superclass so the widgets still get them.
        if (button == 0) {
            ResourceLocation clicked = getClickedTarget(mouseX, mouseY);
            if (clicked != null) {
                f_96541_.m_91152_(new AdaptationDetailScreen(category, clicked));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    protected void m_7856_() {

        // Widgets are created here, and the list is loaded last; loadTargetList clears allTargets
        // first, so repeated calls do not duplicate entries.
        this.searchBox = new EditBox(
                this.f_96547_,
                this.f_96543_ - 130, 20,
                100, 20,
                Component.m_237115_("gui.makora.list.search")
        );

        this.searchBox.m_257771_(Component.m_237115_("gui.makora.list.search"));

        // Any text change jumps back to the first row so matches are not hidden above the view.
        this.searchBox.m_94151_(text -> {
            this.scrollOffset = 0;
        });

        this.m_142416_(searchBox);

        // Flips the adapted/all filter, saves it for the category, refreshes this button's label
        // and resets scrolling.
        this.m_142416_(
                Button.m_253074_(getFilterButtonText(), button -> {
                            this.showAllTargets = !this.showAllTargets;
                            SHOW_ALL_BY_CATEGORY.put(category, showAllTargets);
                            button.m_93666_(getFilterButtonText());
                            this.scrollOffset = 0;
                        })
                        .m_252987_(20, 20, 120, 20)
                        .m_253136_()
        );

        // Same pattern for the excluded-target filter, saved in its own map.
        this.m_142416_(
                Button.m_253074_(getExcludeFilterButtonText(), button -> {
                            this.showExcludedTargets = !this.showExcludedTargets;
                            SHOW_EXCLUDED_BY_CATEGORY.put(category, showExcludedTargets);
                            button.m_93666_(getExcludeFilterButtonText());
                            this.scrollOffset = 0;
                        })
                        .m_252987_(20, 45, 120, 20)
                        .m_253136_()
        );

        loadTargetList();
    }

    /**
     * With no f_96541_ or f_91074_ this returns an empty set, so adapted-only mode shows nothing.
     */
    private Set<ResourceLocation> getAdaptedTargetIds() {
        if (f_96541_ == null || f_96541_.f_91074_ == null)
            return Collections.emptySet();

        UUID uuid = f_96541_.f_91074_.m_20148_();

        return switch (category) {
            case ATTACK -> AdaptationManager.getAttackAdaptedMobIds(uuid);
            case DEFENSE -> AdaptationManager.getDefenseAdaptedMobIds(uuid);
            case EFFECT -> AdaptationManager.getEffectAdaptedIds(uuid);
            case ENVIRONMENT -> AdaptationManager.getEnvironmentAdaptedIds(uuid);
        };
    }

    /**
     * Returns false when there is no f_91074_, so nothing is hidden; environment exclusions are
     * checked by path alone, since those ids all share the "makora" namespace.
     */
    private boolean isExcludedTarget(ResourceLocation id) {
        if (f_96541_ == null || f_96541_.f_91074_ == null)
            return false;

        UUID uuid = f_96541_.f_91074_.m_20148_();

        return switch (category) {
            case ATTACK -> AdaptationManager.isAttackExcluded(uuid, id);
            case DEFENSE -> AdaptationManager.isDefenseMobExcluded(uuid, id);
            case EFFECT -> AdaptationManager.isEffectExcluded(uuid, id);
            case ENVIRONMENT -> AdaptationManager.isEnvironmentExcluded(uuid, id.m_135815_());
        };
    }

    private void loadTargetList() {
        allTargets.clear();
        switch (category) {
            case ATTACK -> loadAttackTargets();
            case DEFENSE -> loadDefenseTargets();
            case EFFECT -> loadEffectTargets();
            case ENVIRONMENT -> loadEnvironmentTargets();
        }
    }

    /**
     * Creates one throwaway entity per registered type to keep only living ones; a failed creation
     * fails the instanceof check and is skipped. Display entities are built separately by
     * getDisplayEntity.
     */
    private void loadAttackTargets() {
        if (f_96541_ == null || f_96541_.f_91073_ == null) return;

        for (ResourceLocation id : BuiltInRegistries.f_256780_.m_6566_()) {
            EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
            if (type == EntityType.f_20532_) continue;
            if (!(type.m_20615_(f_96541_.f_91073_) instanceof LivingEntity)) continue;

            allTargets.add(id);
        }

        allTargets.sort(Comparator.comparing(ResourceLocation::toString));
    }

    private void loadDefenseTargets() {
        // Defense lists the same entity ids as attack.
        loadAttackTargets();
    }

    /**
     * Every registered effect is listed with no further check.
     */
    private void loadEffectTargets() {
        for (ResourceLocation id : BuiltInRegistries.f_256974_.m_6566_()) {
            allTargets.add(id);
        }
        allTargets.sort(Comparator.comparing(ResourceLocation::toString));
    }

    /**
     * The icon is 18 px square, centred horizontally and 25 px below the cell top; with boxW 50,
     * iconX = x + 16.
     */
    private void renderEffectIcon(GuiGraphics g, ResourceLocation id,
                                  int x, int y, int boxW, int boxH) {
        MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(id);
        if (effect == null || f_96541_ == null) return;

        TextureAtlasSprite sprite = f_96541_.m_91306_()
                .m_118732_(effect);

        int iconSize = 18;
        int iconX = x + (boxW - iconSize) / 2;
        int iconY = y + 25;

        g.m_280159_(iconX, iconY, 0, iconSize, iconSize, sprite);
    }

    /**
     * Ids are "makora:" plus the lowercase enum name, and the same path builds the
     * "environment.makora." translation key used for labels and search.
     */
    private void loadEnvironmentTargets() {
        for (AdaptationManager.EnvironmentType type
                : AdaptationManager.EnvironmentType.values()) {

            ResourceLocation id = new ResourceLocation(
                    "makora",
                    type.name().toLowerCase()
            );

            allTargets.add(id);
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {

        // Each wheel event moves exactly one row whatever the size of delta; a negative delta
        // scrolls down.
        if (delta < 0) scrollOffset++;
        else if (delta > 0) scrollOffset--;

        // Clamped to the valid range, and the event is always reported as handled.
        scrollOffset = Math.max(0, Math.min(scrollOffset, getMaxScrollOffset()));
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Draw order matters: the grid and scroll bar come after super, so they are painted over
        // the widgets.
        this.m_280273_(g);

        g.m_280653_(f_96547_, listTitle, f_96543_ / 2, 20, 0xFFFFFF);

        super.m_88315_(g, mouseX, mouseY, partialTick);

        renderTargetGrid(g);

        renderScrollBar(g);
    }

    @Override
    public void m_7379_() {
        // Replaces the default close behaviour by returning to AdaptationSelectScreen.
        f_96541_.m_91152_(new AdaptationSelectScreen());
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
