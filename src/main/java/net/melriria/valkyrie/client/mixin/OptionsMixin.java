/*
 * Applies the first-run resource pack defaults each time the options finish loading, also when there
 * was no options file to load (the first run).
 */
package net.melriria.valkyrie.client.mixin;

import net.minecraft.client.Options;
import net.melriria.valkyrie.client.DefaultPacks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Runs {@link DefaultPacks#apply} at every return of {@code Options.load()}, so the defaults join the loaded pack list. */
@Mixin(Options.class)
public abstract class OptionsMixin {
    @Inject(method = "load", at = @At("RETURN"))
    private void valkyrie$defaultPacks(final CallbackInfo ci) { DefaultPacks.apply((Options) (Object) this); }
}
