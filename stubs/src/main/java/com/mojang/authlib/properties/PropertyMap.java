/* Stand-in for authlib's property map: properties by name. */
package com.mojang.authlib.properties;

import com.google.common.collect.Multimap;

import java.util.Collection;

public record PropertyMap(Multimap<String, Property> properties) {
    public Collection<Property> get(String name) {
        return properties.get(name);
    }
}
