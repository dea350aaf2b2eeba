/* Stand-in for authlib's game profile: an account id, its name and its signed properties (skin textures). */
package com.mojang.authlib;

import com.mojang.authlib.properties.PropertyMap;

import java.util.UUID;

public record GameProfile(UUID id, String name, PropertyMap properties) {
}
