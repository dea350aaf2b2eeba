/* Stand-in for authlib's session service (a sign-in server, not rebuilt here): looks up an account's profile. */
package com.mojang.authlib.minecraft;

import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.UUID;

@FunctionalInterface
public interface MinecraftSessionService {
    /** The profile of the account, or null when the service does not know it. */
    ProfileResult fetchProfile(UUID profileId, boolean requireSecure);
}
