// Stand-in for GeckoLib 4's GeoModel (not GeckoLib's code): names a geo model, texture and animation file, and animates the bones read from them.
package software.bernie.geckolib.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;

public abstract class GeoModel<T extends GeoAnimatable> {
    private final AnimationProcessor processor = new AnimationProcessor();
    private ResourceLocation loadedModel;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }

    public AnimationProcessor getAnimationProcessor() {
        return processor;
    }

    public void animate(T animatable, long instanceId, ItemStack stack) {
        requireResource(getTextureResource(animatable));
        ResourceLocation modelId = getModelResource(animatable);
        JsonObject geometry = readJson(modelId).getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        if (!modelId.equals(loadedModel)) {
            List<CoreGeoBone> bones = new ArrayList<>();
            for (JsonElement element : geometry.getAsJsonArray("bones")) {
                JsonObject bone = element.getAsJsonObject();
                float[] rot = vector(bone.get("rotation"));
                String parent = bone.has("parent") ? bone.get("parent").getAsString() : null;
                bones.add(new CoreGeoBone(bone.get("name").getAsString(), parent, rot[0], rot[1], rot[2]));
            }
            processor.setBones(bones);
            loadedModel = modelId;
        }
        processor.getRegisteredBones().forEach(CoreGeoBone::reset);

        JsonObject animations = readJson(getAnimationResource(animatable)).getAsJsonObject("animations");
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController<T> controller : manager.getControllers()) {
            controller.process(state(animatable, stack));
            if (controller.getAnimation() == null) continue;
            double time = controller.secondsPlayed();
            for (String name : controller.getAnimation().names()) {
                JsonObject animation = animations.getAsJsonObject(name);
                if (animation == null) throw new IllegalStateException("No animation " + name + " in " + getAnimationResource(animatable));
                double length = animation.get("animation_length").getAsDouble();
                if (time <= length) {
                    applyKeyframes(animation.getAsJsonObject("bones"), time);
                    break;
                }
                time -= length;
            }
        }
        setCustomAnimations(animatable, instanceId, state(animatable, stack));
    }

    private AnimationState<T> state(T animatable, ItemStack stack) {
        AnimationState<T> state = new AnimationState<>();
        state.setData(DataTickets.ITEMSTACK, stack);
        return state;
    }

    private void applyKeyframes(JsonObject bones, double time) {
        if (bones == null) return;
        for (Map.Entry<String, JsonElement> entry : bones.entrySet()) {
            CoreGeoBone bone = processor.getBone(entry.getKey());
            JsonElement rotation = entry.getValue().getAsJsonObject().get("rotation");
            if (bone == null || rotation == null) continue;
            float[] rot = rotation.isJsonArray() ? vector(rotation) : interpolate(rotation.getAsJsonObject(), time);
            bone.rotate(rot[0], rot[1], rot[2]);
        }
    }

    private static float[] interpolate(JsonObject keyframes, double time) {
        double prevTime = 0;
        float[] prev = null;
        for (Map.Entry<String, JsonElement> frame : keyframes.entrySet()) {
            double at = Double.parseDouble(frame.getKey());
            float[] value = vector(frame.getValue());
            if (time <= at) {
                if (prev == null || at == prevTime) return value;
                float t = (float) ((time - prevTime) / (at - prevTime));
                for (int i = 0; i < 3; i++) value[i] = prev[i] + (value[i] - prev[i]) * t;
                return value;
            }
            prevTime = at;
            prev = value;
        }
        return prev == null ? new float[3] : prev;
    }

    private static float[] vector(JsonElement degrees) {
        float[] radians = new float[3];
        if (degrees == null) return radians;
        JsonArray array = degrees.getAsJsonArray();
        for (int i = 0; i < 3; i++) radians[i] = (float) Math.toRadians(array.get(i).getAsDouble());
        return radians;
    }

    private static JsonObject readJson(ResourceLocation id) {
        try (InputStream in = Minecraft.openResource(id)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void requireResource(ResourceLocation id) {
        try {
            Minecraft.openResource(id).close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
