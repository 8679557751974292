/*
 * Builds one common config spec with a single adaptation section that holds five settings. The
 * static block constructs Common against the builder before calling build(), because the spec only
 * contains values defined before it is built. The settings are exposed through the public COMMON
 * fields.
 */
package com.example.makora.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class MakoraConfig {
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final Common COMMON;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        COMMON = new Common(builder);
        COMMON_SPEC = builder.build();
    }

    public static class Common {
        public final ForgeConfigSpec.IntValue adaptationTimeSeconds;
        public final ForgeConfigSpec.IntValue adaptationTimeVariance;
        public final ForgeConfigSpec.DoubleValue damageReductionPerStage;
        public final ForgeConfigSpec.DoubleValue damageIncreasePerStage;
        public final ForgeConfigSpec.BooleanValue keepAdaptationDefault;

        public Common(ForgeConfigSpec.Builder builder) {
            // push and pop wrap every key below in the adaptation section; without the pop, later
            // definitions on this builder would nest inside it.
            builder.push("adaptation");

            // Whole seconds, limited to 0–600 here and 0–300 for the variance; both default to 60.
            adaptationTimeSeconds = builder
                    .comment("Basic adaptation time (seconds)")
                    .defineInRange("adaptationTimeSeconds", 60, 0, 600);

            adaptationTimeVariance = builder
                    .comment("Adaptation time variance (seconds)")
                    .defineInRange("adaptationTimeVariance", 60, 0, 300);

            // A fraction between 0.0 and 1.0, defaulting to 0.01, as is the increase below.
            damageReductionPerStage = builder
                    .comment("Damage reduction per stage")
                    .defineInRange("damageReductionPerStage", 0.01, 0.0, 1.0);

            damageIncreasePerStage = builder
                    .comment("Damage increase per stage")
                    .defineInRange("damageIncreasePerStage", 0.01, 0.0, 1.0);

            keepAdaptationDefault = builder
                    .comment("Default value for keepadaptation command")
                    .define("keepAdaptationDefault", false);

            builder.pop();
        }
    }
}
