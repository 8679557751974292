// Stand-in for GeckoLib 4's GeoItem (not GeckoLib's code): an animated item whose stacks carry their instance id in their tag.
package software.bernie.geckolib.animatable;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public interface GeoItem extends SingletonGeoAnimatable {
    String ID_TAG = "GeckoLibID";

    static long getId(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        long id = tag.m_128454_(ID_TAG);
        // GeckoLib's getId only reads the id, while this stub stores a random one.
        if (id == 0) {
            id = ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE);
            tag.m_128356_(ID_TAG, id);
        }
        return id;
    }
}
