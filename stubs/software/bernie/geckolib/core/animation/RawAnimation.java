// Stand-in for GeckoLib 4's RawAnimation (not GeckoLib's code): a chain of animation names to play one after another.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RawAnimation {
    private final List<String> names = new ArrayList<>();

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animationName) {
        names.add(animationName);
        return this;
    }

    public List<String> names() {
        return Collections.unmodifiableList(names);
    }
}
