// Stand-in for SpongePowered Mixin's CallbackInfo (not its code): handed to an @Inject method.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
}
