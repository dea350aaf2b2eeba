/*
 * Connects MenuCharacter to the title screen's lifecycle. onTitleInit runs after every run of
 * init, layout runs at the start of each extractRenderState call, and render runs at its end with
 * the frame's mouse position and partial tick.
 */
package net.melriria.valkyrie.client.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.melriria.valkyrie.client.MenuCharacter;
import net.melriria.valkyrie.client.SmoothJoin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The menu character's entry points on the title screen: setup on init, layout before rendering and drawing
 *  after it. Layout and render failures are logged instead of crashing the menu. */
@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin extends Screen {
    /**
     * Mixin classes are never instantiated; the constructor exists only so the class can extend
     * Screen.
     */
    protected TitleScreenMixin(final Component title) { super(title); }

    /**
     * Unlike the two render hooks, this call is not wrapped in try, so a throw here propagates out
     * of init.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void valkyrie$menuCharacterInit(final CallbackInfo ci) { MenuCharacter.onTitleInit(this); }

    /**
     * HEAD, so the layout is updated before vanilla extracts its render state for the frame.
     */
    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void valkyrie$menuCharacterLayout(final GuiGraphicsExtractor g, final int mouseX, final int mouseY,
                                              final float partialTick, final CallbackInfo ci) {
        try { MenuCharacter.layout(this); } catch (final Throwable t) { SmoothJoin.LOG.warn("[Valkyrie] menu layout failed", t); }
    }

    /**
     * TAIL, so the character is added after everything vanilla has extracted.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void valkyrie$menuCharacterRender(final GuiGraphicsExtractor g, final int mouseX, final int mouseY,
                                              final float partialTick, final CallbackInfo ci) {
        try { MenuCharacter.render(this, g, mouseX, mouseY, partialTick); }
        catch (final Throwable t) { SmoothJoin.LOG.warn("[Valkyrie] menu character render failed", t); }
    }
}
