/* Stand-in for the game's head-profile component: the name of the player whose head it is. */
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

public record ResolvableProfile(String name) {
    public static final Codec<ResolvableProfile> CODEC = Codec.STRING.xmap(ResolvableProfile::new, ResolvableProfile::name);
}
