/* Stand-in for the game's online services; only the session service is used. */
package net.minecraft.server;

import com.mojang.authlib.minecraft.MinecraftSessionService;

public record Services(MinecraftSessionService sessionService) {
}
