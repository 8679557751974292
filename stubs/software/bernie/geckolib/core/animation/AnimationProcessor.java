// Stand-in for GeckoLib 4's AnimationProcessor (not GeckoLib's code): the bones of the model being animated, by name.
package software.bernie.geckolib.core.animation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class AnimationProcessor {
    private final Map<String, CoreGeoBone> bones = new LinkedHashMap<>();

    public void setBones(Collection<CoreGeoBone> bones) {
        this.bones.clear();
        for (CoreGeoBone bone : bones) this.bones.put(bone.getName(), bone);
    }

    public CoreGeoBone getBone(String name) {
        return bones.get(name);
    }

    public Collection<CoreGeoBone> getRegisteredBones() {
        return bones.values();
    }
}
