// Stand-in for GeckoLib 4's GeoModel (not GeckoLib's code): names a geo model, texture and animation file; each render runs the controllers, then setCustomAnimations, on the bones read from the geo file.
package software.bernie.geckolib.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;

public abstract class GeoModel<T extends GeoAnimatable> {
    private final AnimationProcessor processor = new AnimationProcessor();
    private JsonObject animations;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }

    public AnimationProcessor getAnimationProcessor() {
        return processor;
    }

    /**
     * Reads the files once on first use and never again; GeckoLib loads them with resources and
     * reloads them on a resource reload.
     */
    public void animate(T animatable, long instanceId, ItemStack stack) {
        if (animations == null) {
            readJson(getTextureResource(animatable), false);
            List<CoreGeoBone> bones = new ArrayList<>();
            // Keeps only each bone's name from the first geometry, dropping the cubes, pivots and
            // parents that GeckoLib builds into its bone tree.
            JsonObject geometry = readJson(getModelResource(animatable), true).getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            for (JsonElement bone : geometry.getAsJsonArray("bones")) {
                bones.add(new CoreGeoBone(bone.getAsJsonObject().get("name").getAsString()));
            }
            processor.setBones(bones);
            animations = readJson(getAnimationResource(animatable), true).getAsJsonObject("animations");
        }
        processor.getRegisteredBones().forEach(bone -> bone.setRotY(0));

        AnimationState<T> state = new AnimationState<>();
        state.setData(DataTickets.ITEMSTACK, stack);
        for (AnimationController<T> controller : animatable.getAnimatableInstanceCache().<T>getManagerForId(instanceId).getControllers()) {
            controller.process(state);
            String name = controller.currentAnimation();
            if (name != null && !animations.has(name)) {
                throw new IllegalStateException("No animation " + name + " in " + getAnimationResource(animatable));
            }
        }
        setCustomAnimations(animatable, instanceId, state);
    }

    private static JsonObject readJson(ResourceLocation id, boolean parse) {
        try (InputStream in = Minecraft.openResource(id)) {
            return parse ? JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject() : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
