/*
 * Shows one adaptation target in detail. A left panel holds the target's name and a rendered
 * model, an effect icon or an environment icon. A right column holds the stage percentage, the
 * in-progress flag and the remaining seconds, read from AdaptationManager for the UUID of
 * f_96541_.f_91074_. Each frame re-reads that data and switches on category to pick one of four
 * info renderers, so the only state kept is the defense selection, the dropdown state and the
 * exclude override. The exclude button flips a local override and sends a
 * ToggleAdaptationExcludePacket, and its label follows the override instead of waiting for live
 * data; renderDefenseInfo and handleDefenseDropdownClick compute the same dropdown geometry, so
 * they must change together.
 */
package com.example.makora.client.screen;

import com.example.makora.adaptation.AdaptationManager;
import com.example.makora.network.ModMessages;
import com.example.makora.network.ToggleAdaptationExcludePacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

/**
 * 适应度详细信息界面
 * 显示特定target的适应度数值、状态和排除目标开关
 */
public class AdaptationDetailScreen extends Screen {

    // 展示实体与相机旋转
    private LivingEntity displayEntity;
    /**
     * Identity rotation shared by every instance; renderTargetPanel passes a new copy of it on
     * each draw instead of handing out the static instance itself.
     */
    private static final Quaternionf CAMERA_ROTATION = new Quaternionf();
    
    /**
     * Fixed at construction. Category decides which AdaptationManager queries, panel and info
     * renderer are used. targetId is read as an entity type id, a mob effect id or, through its
     * path, an environment id, depending on that category.
     */
    private final AdaptationCategory category;
    private final ResourceLocation targetId;
    private Button excludeStatusButton;
    /**
     * Once the exclude button sets it, this value answers isCurrentTargetExcluded for the rest of
     * the screen's life; only picking another damage type in the dropdown sets it back to null.
     */
    private Boolean localExcludedOverride = null; // null = 使用实时状态，非null = 使用本地覆盖值
    
    // 防御视图下拉框状态
    private String selectedDefenseDamageType = null;  // 当前选中的伤害类型（null 表示使用第一个）
    /**
     * Toggled by clicks on the dropdown header and closed by a pick or by any other click while
     * open; scrolling only has an effect while it is true.
     */
    private boolean defenseDropdownOpen = false;
    /**
     * Number of non-selected options skipped before the first visible one; the scroll handler
     * keeps it within 0..getMaxDefenseDropdownScroll(), and a pick resets it to 0.
     */
    private int defenseDropdownScrollOffset = 0;
    
    /**
     * Stores only the two keys; the display entity and the button are built in m_7856_, which
     * reads f_96541_, f_96543_ and f_96544_.
     */
    public AdaptationDetailScreen(AdaptationCategory category, ResourceLocation targetId) {
        super(Component.m_237115_("gui.makora.detail.title"));
        this.category = category;
        this.targetId = targetId;
    }
    
    // 获取防御下拉框的最大滚动偏移量
    private int getMaxDefenseDropdownScroll() {
        // Returns 0 when there is no data source, which pins the scroll offset at 0. Example: 8
        // defense entries give 7 options and a maximum offset of 2, while 6 or fewer entries give
        // 0.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return 0;
        List<AdaptationManager.DefenseDisplayData> dataList = 
            AdaptationManager.getDefenseDisplayData(this.f_96541_.f_91074_.m_20148_(), targetId);
        // 可用的伤害类型数量减去1（因为第一个已经在标题行显示）
        int availableCount = Math.max(0, dataList.size() - 1);
        // 最多显示5个，所以最大滚动偏移 = max(0, 可用数量 - 5)
        return Math.max(0, availableCount - 5);
    }
    
    /**
     * Uses the name component of the entity type found in the registry; when the lookup gives null
     * it falls back to the bare path of the id, for example zombie for minecraft:zombie.
     */
    private String getMobDisplayName(ResourceLocation id) {
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
        if (type == null) return id.m_135815_();
        return type.m_20676_().getString();
    }
    
    // 更新启用/排除状态按钮的文本
    private Component getExcludeStatusButtonText() {
        // The button label is not refreshed per frame, so this is called again after every change
        // that can alter the answer: a toggle, the first defense render and a dropdown pick.
        return Component.m_237115_(isCurrentTargetExcluded() 
            ? "gui.makora.detail.exclude_status_excluded" 
            : "gui.makora.detail.exclude_status_enabled");
    }

    /**
     * Checks the override first, then live state; with no f_96541_ or f_91074_ it reports false.
     * For DEFENSE the answer is per damage type, and melee is asked until renderDefenseInfo has
     * chosen one. ENVIRONMENT passes only the path of targetId.
     */
    private boolean isCurrentTargetExcluded() {
        // 如果有本地覆盖值，优先使用它（实现乐观更新）
        if (localExcludedOverride != null) {
            return localExcludedOverride;
        }
        
        // 否则从实时数据读取
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return false;
        UUID playerId = this.f_96541_.f_91074_.m_20148_();
        
        return switch (category) {
            case ATTACK -> AdaptationManager.isAttackExcluded(playerId, targetId);
            case DEFENSE -> {
                String dmg = selectedDefenseDamageType != null ? selectedDefenseDamageType : "melee";
                yield AdaptationManager.isDefenseExcluded(playerId, targetId, dmg);
            }
            case EFFECT -> AdaptationManager.isEffectExcluded(playerId, targetId);
            case ENVIRONMENT -> AdaptationManager.isEnvironmentExcluded(playerId, targetId.m_135815_());
        };
    }
    
    /**
     * Builds a model of the target from its entity type registry entry when f_91073_ is present.
     * If the created object is not a LivingEntity, or creation gives null, displayEntity stays
     * null and the panel draws the name alone. Two setters and four fields are zeroed so every
     * draw starts from the same orientation.
     */
    @Override
    protected void m_7856_() {
        if (this.f_96541_ != null && this.f_96541_.f_91073_ != null) {
            EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(targetId);
            if (type.m_20615_(this.f_96541_.f_91073_) instanceof LivingEntity living) {
                displayEntity = living;
                displayEntity.m_146922_(0);
                displayEntity.m_146926_(0);
                displayEntity.f_20883_ = 0;
                displayEntity.f_20884_ = 0;
                displayEntity.f_20885_ = 0;
                displayEntity.f_20886_ = 0;
            }
        }
        // 排除状态按钮
        excludeStatusButton = Button.m_253074_(getExcludeStatusButtonText(), button -> {
            // 乐观更新：立即切换本地显示状态
            localExcludedOverride = !isCurrentTargetExcluded();
            // 发送数据包到服务端
            ModMessages.sendToServer(new ToggleAdaptationExcludePacket(category, targetId, selectedDefenseDamageType));
            // 立即更新按钮文本
            button.m_93666_(getExcludeStatusButtonText());
        })
        .m_252987_(this.f_96543_ / 2 + 20, this.f_96544_ / 2 + 45, 80, 20)
        .m_253136_();
        // The lambda reads isCurrentTargetExcluded before setting the override, so each press
        // negates what is shown. Example: shown as enabled, a press stores true, sends the packet
        // and relabels to excluded, and a second press stores false. Only DEFENSE code sets the
        // damage type field, so other categories always send null, and DEFENSE does too before its
        // first render with data. The button is 80 by 20 at (f_96543_/2+20, f_96544_/2+45), which
        // is (180, 165) at 320 by 240.
        this.m_142416_(excludeStatusButton);
    }
    
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draws in a fixed order: m_280273_, the title, the left panel, the category info, and
        // super.m_88315_ last, so its output lands over everything drawn before it.
        this.m_280273_(guiGraphics);
        
        // 标题
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
        
        // 目标面板
        renderTargetPanel(guiGraphics);
        
        // 渲染适应度信息（根据分类）
        switch (category) {
            case ATTACK -> renderAttackInfo(guiGraphics);
            case DEFENSE -> renderDefenseInfo(guiGraphics);
            case EFFECT -> renderEffectInfo(guiGraphics);
            case ENVIRONMENT -> renderEnvironmentInfo(guiGraphics);
        }
        
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
    
    private void renderAttackInfo(GuiGraphics guiGraphics) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;
        
        UUID playerId = this.f_96541_.f_91074_.m_20148_();
        double stage = AdaptationManager.getAttackAdaptation(playerId, targetId);
        boolean inProgress = AdaptationManager.isAttackInProgress(playerId, targetId);
        long timeMs = AdaptationManager.getAttackRemainingTimeMillis(playerId, targetId);
        // Rounds up, so 1500 ms shows 2 and 1000 ms shows 1; any time left below a second still
        // shows as 1, never 0.
        long timeSec = (long) Math.ceil(timeMs / 1000.0);
        
        // 文本起始位置（面板右侧）
        int textX = this.f_96543_ / 2 + 20;
        // Rows sit at textY offsets 0, 14, 38, 52 and 76, and the last one appears only while in
        // progress. At f_96544_ 240, textY is 75.
        int textY = this.f_96544_ / 2 - 45;
        
        // 第一行：标题（白色）
        guiGraphics.m_280430_(
                this.f_96547_,
                Component.m_237115_("gui.makora.detail.stage"),
                textX, textY,
                0xFFFFFF
        );
        
        // 第二行：数值（白色）
        guiGraphics.m_280488_(
                this.f_96547_,
                String.format("%.1f%%", stage),
                textX, textY + 14,
                0xFFFFFF
        );
        
        // 第三行：进行状态标题
        guiGraphics.m_280430_(
                this.f_96547_,
                Component.m_237115_("gui.makora.detail.in_progress"),
                textX, textY + 38,
                0xFFFFFF
        );
        
        // 第四行：进行状态真假（颜色真：绿色55FF55，假：亮灰色AAAAAA）
        guiGraphics.m_280430_(
                this.f_96547_,
                inProgress ? 
                        Component.m_237115_("gui.makora.detail.true") : 
                        Component.m_237115_("gui.makora.detail.false"),
                textX, textY + 52,
                inProgress ? 0x55FF55 : 0xAAAAAA
        );
        
        // 若为真，有第五行：剩余时间标题和数值
        if (inProgress) {
            guiGraphics.m_280430_(
                    this.f_96547_,
                    Component.m_237110_("gui.makora.detail.remaining", timeSec),
                    textX, textY + 76,
                    0xFFFFFF
            );
        }
    }
    
    /**
     * Reads the per-damage-type list again each frame. An empty list draws a single notice and no
     * dropdown, and handleDefenseDropdownClick likewise ignores clicks when the list is empty.
     */
    private void renderDefenseInfo(GuiGraphics guiGraphics) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;
        
        UUID playerId = this.f_96541_.f_91074_.m_20148_();
        List<AdaptationManager.DefenseDisplayData> dataList = AdaptationManager.getDefenseDisplayData(playerId, targetId);
        
        // 文本起始位置（面板右侧）
        int textX = this.f_96543_ / 2 + 20;
        int textY = this.f_96544_ / 2 - 45;
        
        if (dataList.isEmpty()) {
            guiGraphics.m_280430_(
                    this.f_96547_,
                    Component.m_237115_("gui.makora.detail.no_defense_data"),
                    textX, textY,
                    0xFFFFFF
            );
            return;
        }
        
        // 初始化选中的伤害类型
        if (selectedDefenseDamageType == null) {
            // The first frame with data picks the first entry and relabels the button, because
            // m_7856_ computed the label while the field was null, when the melee fallback
            // applied.
            selectedDefenseDamageType = dataList.get(0).damageType();
            excludeStatusButton.m_93666_(getExcludeStatusButtonText());
        }
        
        // 找到选中的伤害类型数据
        AdaptationManager.DefenseDisplayData selectedData = dataList.get(0);
        for (AdaptationManager.DefenseDisplayData data : dataList) {
            if (data.damageType().equals(selectedDefenseDamageType)) {
                selectedData = data;
                break;
            }
        }
        
        // 第一行：标题"抵抗 - {选中的伤害类型名}"
        guiGraphics.m_280430_(
                this.f_96547_,
                Component.m_237110_("gui.makora.detail.stage_defense", 
                        getDamageTypeName(selectedData.damageType())),
                textX, textY,
                0xFFFFFF
        );
        
        // 第二行：数值
        guiGraphics.m_280488_(
                this.f_96547_,
                String.format("%.1f%%", selectedData.stage()),
                textX, textY + 14,
                0xFFFFFF
        );
        
        // 渲染伤害类型下拉框
        int dropdownX = textX + 100;
        // The header sits 100 px right of the text column and 22 px above it; at 320 by 240 it
        // spans x 280..340 and y 53..71. handleDefenseDropdownClick repeats these numbers for hit
        // testing.
        int dropdownY = textY - 22;
        int dropdownWidth = 60;
        int dropdownHeight = 18;
        
        // 下拉框背景（半透明深灰色）
        guiGraphics.m_280509_(dropdownX, dropdownY, dropdownX + dropdownWidth, dropdownY + dropdownHeight, 0xAA333333);
        
        // 下拉框文本："其他"（表示展开更多选项）
        guiGraphics.m_280430_(
                this.f_96547_,
                Component.m_237115_("gui.makora.detail.other"),
                dropdownX + 8, dropdownY + 5,
                0xFFFFFF
        );
        
        // 如果展开，渲染下拉选项：显示列表中除当前选中外的伤害类型（最多5个）
        if (defenseDropdownOpen) {
            // Options start directly under the header and stack 18 px apart. currentIndex counts
            // only non-selected entries, so the offset skips options, not list positions. Example:
            // with 8 entries, the first selected and offset 2, the selected entry and the next two
            // are skipped, and the remaining five are drawn at y 71, 89, 107, 125 and 143.
            int optionY = dropdownY + dropdownHeight;
            int optionHeight = 18;
            int maxVisibleOptions = 5;
            
            int currentIndex = 0;
            int visibleCount = 0;
            for (AdaptationManager.DefenseDisplayData data : dataList) {
                // 跳过当前选中的伤害类型
                if (data.damageType().equals(selectedData.damageType())) {
                    continue;
                }
                
                // 应用滚动偏移
                if (currentIndex < defenseDropdownScrollOffset) {
                    currentIndex++;
                    continue;
                }
                
                // 最多显示5个选项
                if (visibleCount >= maxVisibleOptions) {
                    break;
                }
                
                // 选项背景
                guiGraphics.m_280509_(dropdownX, optionY, dropdownX + dropdownWidth, optionY + optionHeight, 0xAA222222);
                // 选项文本
                guiGraphics.m_280430_(this.f_96547_, getDamageTypeName(data.damageType()), dropdownX + 5, optionY + 5, 0xFFFFFF);
                
                optionY += optionHeight;
                currentIndex++;
                visibleCount++;
            }
        }
        
        // 第三行：进行状态标题
        guiGraphics.m_280430_(
                this.f_96547_,
                Component.m_237115_("gui.makora.detail.in_progress"),
                textX, textY + 38,
                0xFFFFFF
        );
        
        // 第四行：进行状态真假
        guiGraphics.m_280430_(
                this.f_96547_,
                Component.m_237113_(String.valueOf(selectedData.inProgress())),
                textX, textY + 52,
                selectedData.inProgress() ? 0x55FF55 : 0xAAAAAA
        );
        
        // 若为真，有第五行：剩余时间
        if (selectedData.inProgress()) {
            // Same rounding up as the other categories, applied to the selected entry's own
            // remaining time.
            long timeSec = (long) Math.ceil(selectedData.remainingMillis() / 1000.0);
            guiGraphics.m_280430_(
                    this.f_96547_,
                    Component.m_237110_("gui.makora.detail.remaining", timeSec),
                    textX, textY + 76,
                    0xFFFFFF
            );
        }
    }
    
    /**
     * Same five-row layout and rounding as renderAttackInfo, with the effect queries of
     * AdaptationManager in place of the attack ones.
     */
    private void renderEffectInfo(GuiGraphics guiGraphics) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;
        
        UUID playerId = this.f_96541_.f_91074_.m_20148_();
        double stage = AdaptationManager.getEffectAdaptation(playerId, targetId);
        boolean inProgress = AdaptationManager.isEffectInProgress(playerId, targetId);
        long timeMs = AdaptationManager.getEffectRemainingTimeMillis(playerId, targetId);
        long timeSec = (long) Math.ceil(timeMs / 1000.0);
        
        // 文本起始位置（面板右侧）
        int textX = this.f_96543_ / 2 + 20;
        int textY = this.f_96544_ / 2 - 45;
        
        // 第一行：标题（白色）
        guiGraphics.m_280430_(
                this.f_96547_,
                Component.m_237115_("gui.makora.detail.stage"),
                textX, textY,
                0xFFFFFF
        );
        
        // 第二行：数值（白色）
        guiGraphics.m_280488_(
                this.f_96547_,
                String.format("%.1f%%", stage),
                textX, textY + 14,
                0xFFFFFF
        );
        
        // 第三行：进行状态标题
        guiGraphics.m_280430_(
                this.f_96547_,
                Component.m_237115_("gui.makora.detail.in_progress"),
                textX, textY + 38,
                0xFFFFFF
        );
        
        // 第四行：进行状态真假（颜色真：绿色55FF55，假：亮灰色AAAAAA）
        guiGraphics.m_280430_(
                this.f_96547_,
                inProgress ? 
                        Component.m_237115_("gui.makora.detail.true") : 
                        Component.m_237115_("gui.makora.detail.false"),
                textX, textY + 52,
                inProgress ? 0x55FF55 : 0xAAAAAA
        );
        
        // 若为真，有第五行：剩余时间标题和数值
        if (inProgress) {
            guiGraphics.m_280430_(
                    this.f_96547_,
                    Component.m_237110_("gui.makora.detail.remaining", timeSec),
                    textX, textY + 76,
                    0xFFFFFF
            );
        }
    }
    
    private void renderEnvironmentInfo(GuiGraphics guiGraphics) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;
        
        AdaptationManager.EnvironmentType envType = AdaptationManager.EnvironmentType.fromId(targetId.m_135815_());
        // A path that EnvironmentType.fromId does not resolve leaves the right column empty, while
        // the panel still draws its title and icon.
        if (envType == null) return;
        
        UUID playerId = this.f_96541_.f_91074_.m_20148_();
        double stage = AdaptationManager.getEnvironmentAdaptation(playerId, envType);
        boolean inProgress = AdaptationManager.isEnvironmentInProgress(playerId, envType);
        long timeMs = AdaptationManager.getEnvironmentRemainingTimeMillis(playerId, envType);
        long timeSec = (long) Math.ceil(timeMs / 1000.0);
        
        // 文本起始位置（面板右侧）
        int textX = this.f_96543_ / 2 + 20;
        int textY = this.f_96544_ / 2 - 45;
        
        // 第一行：标题（白色）
        guiGraphics.m_280430_(
                this.f_96547_,
                Component.m_237115_("gui.makora.detail.stage"),
                textX, textY,
                0xFFFFFF
        );
        
        // 第二行：数值（白色）
        guiGraphics.m_280488_(
                this.f_96547_,
                String.format("%.1f%%", stage),
                textX, textY + 14,
                0xFFFFFF
        );
        
        // 第三行：进行状态标题
        guiGraphics.m_280430_(
                this.f_96547_,
                Component.m_237115_("gui.makora.detail.in_progress"),
                textX, textY + 38,
                0xFFFFFF
        );
        
        // 第四行：进行状态真假（颜色真：绿色55FF55，假：亮灰色AAAAAA）
        guiGraphics.m_280430_(
                this.f_96547_,
                inProgress ? 
                        Component.m_237115_("gui.makora.detail.true") : 
                        Component.m_237115_("gui.makora.detail.false"),
                textX, textY + 52,
                inProgress ? 0x55FF55 : 0xAAAAAA
        );
        
        // 若为真，有第五行：剩余时间标题和数值
        if (inProgress) {
            guiGraphics.m_280430_(
                    this.f_96547_,
                    Component.m_237110_("gui.makora.detail.remaining", timeSec),
                    textX, textY + 76,
                    0xFFFFFF
            );
        }
    }
    
    /**
     * The panel is 110 by 140, placed 140 left of and 70 above f_96543_/2, f_96544_/2; at 320 by
     * 240 it spans x 20..130 and y 50..190. ATTACK and DEFENSE show the entity name and model,
     * while EFFECT and ENVIRONMENT show a centred title at y+8 and a large icon.
     */
    private void renderTargetPanel(GuiGraphics guiGraphics) {
        int panelX = this.f_96543_ / 2 - 140;
        int panelY = this.f_96544_ / 2 - 70;
        int panelW = 110;
        int panelH = 140;
        
        // 半透明背景
        guiGraphics.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0xAA222222);
        
        // 渲染目标内容
        switch (category) {
            case ATTACK, DEFENSE -> {
                // 目标名称
                guiGraphics.m_280488_(this.f_96547_, getMobDisplayName(targetId), panelX + 6, panelY + 6, 0xFFFFFF);
                // The model is anchored at the panel's horizontal centre, 12 px above its bottom
                // edge, with scale and rotation chosen per target id.
                if (displayEntity != null) {
                    // 在面板底部居中渲染实体模型
                    InventoryScreen.m_280432_(
                        guiGraphics,
                        panelX + panelW / 2,
                        panelY + panelH - 12,
                        getEntityScale(targetId),
                        getEntityRotation(targetId),
                        new Quaternionf(CAMERA_ROTATION),
                        displayEntity
                    );
                }
            }
            case EFFECT -> {
                // 渲染药水图标大图
                renderEffectIconLarge(guiGraphics, targetId, panelX, panelY, panelW, panelH);
                // 渲染效果名称
                MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(targetId);
                // The name is drawn only when the registry lookup gives a non-null effect, and
                // renderEffectIconLarge makes the same check on its own.
                if (effect != null) {
                    guiGraphics.m_280653_(this.f_96547_, effect.m_19482_(), panelX + panelW / 2, panelY + 8, 0xFFFFFF);
                }
            }
            // The title uses the key environment.makora. plus the path of targetId, and the icon
            // gets the same panel bounds.
            case ENVIRONMENT -> {
                // 渲染环境名称
                guiGraphics.m_280653_(this.f_96547_, 
                    Component.m_237115_("environment.makora." + targetId.m_135815_()), 
                    panelX + panelW / 2, panelY + 8, 0xFFFFFF);
                // 渲染环境图标大图
                EnvironmentIconHelper.renderLarge(guiGraphics, targetId, panelX, panelY, panelW, panelH);
            }
        }
    }
    
    /**
     * Three specific ids get their own scales of 12, 16 and 14; every other id gets 40.
     */
    private int getEntityScale(ResourceLocation targetId) {
        // 根据实体类型设置合适的缩放比例
        if (targetId.equals(new ResourceLocation("minecraft", "ender_dragon"))) {
            return 12;
        } else if (targetId.equals(new ResourceLocation("minecraft", "ghast"))) {
            return 16;
        } else if (targetId.equals(new ResourceLocation("minecraft", "giant"))) {
            return 14;
        }
        // 默认缩放
        return 40;
    }

    /**
     * The ender dragon id gets only the Z flip; every other id gets the Y turn and then the Z
     * flip, applied in that order to the same quaternion.
     */
    private Quaternionf getEntityRotation(ResourceLocation targetId) {
        if (targetId.equals(new ResourceLocation("minecraft", "ender_dragon"))) {
            // 末影龙仅绕Z轴180°翻转
            return new Quaternionf().rotateZ((float) Math.toRadians(180));
        }
        // 先绕Y轴180°转向观察者，再绕Z轴180°翻转让模型正面朝向玩家
        return new Quaternionf()
                .rotateY((float) Math.toRadians(180))
                .rotateZ((float) Math.toRadians(180));
    }
    
    /**
     * Example: fire builds the key damage.makora.fire; if getString returns that key unchanged,
     * the literal text fire is shown instead.
     */
    private Component getDamageTypeName(String damageType) {
        // 尝试从翻译键获取伤害类型名称
        String key = "damage.makora." + damageType;
        MutableComponent translated = Component.m_237115_(key);
        // 如果翻译失败（返回原始键），则使用原始字符串
        if (translated.getString().equals(key)) {
            return Component.m_237113_(damageType);
        }
        return translated;
    }
    
    /**
     * Centres a 32 px sprite from m_91306_().m_118732_ in the panel; at panelX 20, panelY 50 and
     * 110 by 140 its corner is (59, 104). Draws nothing when f_96541_ is null or the lookup gives
     * no effect.
     */
    private void renderEffectIconLarge(GuiGraphics guiGraphics, ResourceLocation effectId, int panelX, int panelY, int panelW, int panelH) {
        if (this.f_96541_ == null) return;
        
        MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(effectId);
        if (effect == null) return;
        
        TextureAtlasSprite sprite = 
            this.f_96541_.m_91306_().m_118732_(effect);
        
        int iconSize = 32;
        int x = panelX + (panelW - iconSize) / 2;
        int y = panelY + (panelH - iconSize) / 2;
        
        guiGraphics.m_280159_(x, y, 0, iconSize, iconSize, sprite);
    }
    
    /**
     * Hit-tests the geometry that renderDefenseInfo draws and returns true only when it uses the
     * click. Bounds are inclusive on all sides and earlier checks win, so y 71 toggles the header
     * rather than picking the first option, and an edge shared by two options picks the upper one.
     */
    private boolean handleDefenseDropdownClick(double mouseX, double mouseY) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return false;
        
        UUID playerId = this.f_96541_.f_91074_.m_20148_();
        List<AdaptationManager.DefenseDisplayData> dataList = AdaptationManager.getDefenseDisplayData(playerId, targetId);
        if (dataList.isEmpty()) return false;
        
        int textX = this.f_96543_ / 2 + 20;
        int textY = this.f_96544_ / 2 - 45;
        
        int dropdownX = textX + 100;
        int dropdownY = textY - 22;
        int dropdownWidth = 60;
        int dropdownHeight = 18;
        
        // 检查是否点击了下拉框
        if (mouseX >= dropdownX && mouseX <= dropdownX + dropdownWidth &&
            mouseY >= dropdownY && mouseY <= dropdownY + dropdownHeight) {
            // A header click only toggles; it keeps the current scroll offset.
            defenseDropdownOpen = !defenseDropdownOpen;
            return true;
        }
        
        // 如果下拉框未打开，不处理其他点击
        if (!defenseDropdownOpen) return false;
        
        // 检查是否点击了下拉选项：显示列表中除当前选中外的伤害类型
        int optionY = dropdownY + dropdownHeight;
        int optionHeight = 18;
        int maxVisibleOptions = 5;
        
        int currentIndex = 0;
        int visibleCount = 0;
        for (AdaptationManager.DefenseDisplayData data : dataList) {
            // 跳过当前选中的伤害类型
            if (data.damageType().equals(selectedDefenseDamageType)) {
                continue;
            }
            
            // 应用滚动偏移
            if (currentIndex < defenseDropdownScrollOffset) {
                currentIndex++;
                continue;
            }
            
            // 最多显示5个选项
            if (visibleCount >= maxVisibleOptions) {
                break;
            }
            
            // 检查点击是否在选项范围内
            if (mouseX >= dropdownX && mouseX <= dropdownX + dropdownWidth &&
                mouseY >= optionY && mouseY <= optionY + optionHeight) {
                // 切换选中的伤害类型
                selectedDefenseDamageType = data.damageType();
                // A pick closes the list, resets scrolling and drops the override, so the label
                // then reflects live data for the newly chosen type.
                defenseDropdownOpen = false;
                defenseDropdownScrollOffset = 0; // 重置滚动偏移
                
                // 重置本地覆盖值，使用新选中伤害类型的实时状态
                localExcludedOverride = null;
                if (excludeStatusButton != null) {
                    excludeStatusButton.m_93666_(getExcludeStatusButtonText());
                }
                return true;
            }
            optionY += optionHeight;
            currentIndex++;
            visibleCount++;
        }
        
        // 点击了下拉框外部，关闭下拉框
        defenseDropdownOpen = false;
        // Any other click while open closes the list but returns false, so m_6375_ still passes it
        // on to super.m_6375_.
        return false;
    }
    
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button value 0 in DEFENSE reaches the dropdown; every other click, and any click
        // the dropdown does not use, goes to super.m_6375_.
        if (button == 0 && category == AdaptationCategory.DEFENSE) {
            if (handleDefenseDropdownClick(mouseX, mouseY)) {
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
    
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Uses the event only while the dropdown is open. Each event moves one option whatever the
        // size of delta, and a zero delta only re-clamps. Example: 8 entries give a maximum of 2,
        // so three downward events leave the offset at 2.
        if (category == AdaptationCategory.DEFENSE && defenseDropdownOpen) {
            // 向下滚动（负值）增加偏移，向上滚动（正值）减少偏移
            if (delta < 0) {
                defenseDropdownScrollOffset++;
            } else if (delta > 0) {
                defenseDropdownScrollOffset--;
            }
            // 限制滚动范围，最多为可用项数量减去5（最多显示5个）
            defenseDropdownScrollOffset = Math.max(0, Math.min(
                defenseDropdownScrollOffset,
                getMaxDefenseDropdownScroll()
            ));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }
    
    @Override
    public void m_7379_() {
        // 返回适应度列表界面
        this.f_96541_.m_91152_(new AdaptationListScreen(category));
    }
    
    @Override
    public boolean m_7043_() {
        return false;
    }
}
