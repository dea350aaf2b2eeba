/* Stand-in for the game's holder: a registry entry (with its tags and bound components) or a value held directly. */
package net.minecraft.core;

import java.util.Set;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
    }

    final class Reference<T> implements Holder<T> {
        private final T value;
        /**
         * Tags are fixed when the holder is made; the game binds tags to a reference later, once
         * they load.
         */
        private final Set<TagKey<T>> tags;
        private DataComponentMap components;

        public Reference(T value, Set<TagKey<T>> tags) {
            this.value = value;
            this.tags = tags;
        }

        @Override
        public T value() {
            return value;
        }

        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        public boolean areComponentsBound() {
            return components != null;
        }

        public DataComponentMap components() {
            if (components == null) throw new IllegalStateException("Components not bound yet for " + value);
            return components;
        }

        public void bindComponents(DataComponentMap components) {
            this.components = components;
        }
    }
}
