/* Stand-in for the game's vanilla registry set, built without a world. */
package net.minecraft.data.registries;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;

public final class VanillaRegistries {
    private VanillaRegistries() {
    }

    public static HolderLookup.Provider createWorldLookup() {
        return BuiltInRegistries.LOOKUP;
    }
}
