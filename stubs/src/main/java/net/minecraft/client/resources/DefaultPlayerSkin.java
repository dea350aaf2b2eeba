/* Stand-in for the game's default skins, chosen by account id. */
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    /**
     * Two skins here; the game picks among eighteen default skins.
     */
    private static final PlayerSkin[] DEFAULT_SKINS = {
            new PlayerSkin(Identifier.withDefaultNamespace("entity/player/wide/steve")),
            new PlayerSkin(Identifier.withDefaultNamespace("entity/player/slim/alex"))};

    private DefaultPlayerSkin() {
    }

    public static PlayerSkin get(UUID profileId) {
        return DEFAULT_SKINS[Math.floorMod(profileId.hashCode(), DEFAULT_SKINS.length)];
    }
}
