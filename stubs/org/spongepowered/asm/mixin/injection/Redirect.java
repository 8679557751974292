// Stand-in for SpongePowered Mixin's @Redirect annotation (not its code).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Redirect {
    String[] method();

    At at();
}
