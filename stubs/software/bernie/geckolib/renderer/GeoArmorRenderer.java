// Stand-in for GeckoLib 4's GeoArmorRenderer (not GeckoLib's code): the armour model of an animated item, rendered through its GeoModel.
package software.bernie.geckolib.renderer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.model.GeoModel;

public class GeoArmorRenderer<T extends Item & GeoItem> extends HumanoidModel<LivingEntity> {
    private final GeoModel<T> model;
    private ItemStack stack;
    private EquipmentSlot slot;

    public GeoArmorRenderer(GeoModel<T> model) {
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }

    /**
     * Keeps only stack and slot; GeckoLib also stores the entity and base model for the render
     * pass.
     */
    public void prepForRender(Entity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> baseModel) {
        this.stack = stack;
        this.slot = slot;
    }

    @SuppressWarnings("unchecked")
    public void render() {
        if (stack == null) throw new IllegalStateException("render before prepForRender");
        // Only animates the model; unlike GeckoLib, nothing is drawn.
        model.animate((T) stack.m_41720_(), GeoItem.getId(stack), stack);
        if (slot == EquipmentSlot.HEAD && model.getAnimationProcessor().getBone("armorHead") == null) {
            throw new IllegalStateException("Armour model has no armorHead bone");
        }
    }
}
