// Stand-in for SpongePowered Mixin's @Mixin annotation (not its code): marks a mixin class; nothing weaves it here.
package org.spongepowered.asm.mixin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Mixin {
    Class<?>[] value();
}
