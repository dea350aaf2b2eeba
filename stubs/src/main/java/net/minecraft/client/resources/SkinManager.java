/*
 * Stand-in for the game's skin manager: reads the skin address from a profile's textures property (base64
 * JSON) on a worker thread and names the skin texture after it; the texture itself is not downloaded.
 */
package net.minecraft.client.resources;

import com.google.common.hash.Hashing;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.PlayerSkin;

public class SkinManager {
    public CompletableFuture<Optional<PlayerSkin>> get(GameProfile profile) {
        Property textures = profile.properties().get("textures").stream().findFirst().orElse(null);
        if (textures == null) return CompletableFuture.completedFuture(Optional.empty());
        return CompletableFuture.supplyAsync(() -> {
            String json = new String(Base64.getDecoder().decode(textures.value()), StandardCharsets.UTF_8);
            JsonObject skin = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("textures").getAsJsonObject("SKIN");
            if (skin == null) return Optional.<PlayerSkin>empty();
            String url = skin.get("url").getAsString();
            return Optional.of(new PlayerSkin(Identifier.withDefaultNamespace("skins/" + Hashing.sha1().hashString(url, StandardCharsets.UTF_8))));
        }, Util.backgroundExecutor()).exceptionally(failed -> Optional.empty());
    }
}
