// Stand-in for GeckoLib 4's AnimationController (not GeckoLib's code): a named handler choosing the animation, timed by the wall clock.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final AnimationStateHandler<T> handler;
    private RawAnimation animation;
    private long startMillis;
    private boolean resetRequested;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    public void forceAnimationReset() {
        resetRequested = true;
    }

    public void setAnimation(RawAnimation animation) {
        if (resetRequested || this.animation == null || !this.animation.names().equals(animation.names())) {
            this.animation = animation;
            this.startMillis = System.currentTimeMillis();
            this.resetRequested = false;
        }
    }

    public RawAnimation getAnimation() {
        return animation;
    }

    public String currentAnimation() {
        return animation == null || animation.names().isEmpty() ? null : animation.names().get(0);
    }

    public double secondsPlayed() {
        return (System.currentTimeMillis() - startMillis) / 1000.0;
    }

    public void process(AnimationState<T> state) {
        state.setController(this);
        if (handler.handle(state) == PlayState.STOP) animation = null;
    }

    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
