/* Stand-in for the game's component patch: values set on a stack (an empty Optional removes a default). */
package net.minecraft.core.component;

import java.util.Map;
import java.util.Optional;

public record DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) {
}
