/* Stand-in for the game's registry lookups. */
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    @FunctionalInterface
    interface Provider {
        Registry<?> lookupOrThrow(ResourceKey<?> registryKey);
    }
}
