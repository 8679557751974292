// Stand-in for GeckoLib 4's AnimationController (not GeckoLib's code): a named handler choosing the animation to play.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final AnimationStateHandler<T> handler;
    private RawAnimation animation;

    /**
     * Ignores the animatable and the transition ticks, so animations switch at once, with no
     * blending as in GeckoLib.
     */
    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    public void forceAnimationReset() {
        animation = null;
    }

    public void setAnimation(RawAnimation animation) {
        this.animation = animation;
    }

    public String currentAnimation() {
        return animation == null ? null : animation.names().get(0);
    }

    public void process(AnimationState<T> state) {
        state.setController(this);
        if (handler.handle(state) == PlayState.STOP) animation = null;
    }

    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
