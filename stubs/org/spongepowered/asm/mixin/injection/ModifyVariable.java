// Stand-in for SpongePowered Mixin's @ModifyVariable annotation (not its code).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ModifyVariable {
    String[] method();

    At at();

    int ordinal() default -1;
}
