/* Stand-in for the game's item component type: an id and the codec of its value. */
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

public record DataComponentType<T>(Identifier id, Codec<T> codec) {
    @Override
    public String toString() {
        return id.toString();
    }
}
