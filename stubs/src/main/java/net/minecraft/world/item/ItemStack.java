/*
 * Stand-in for the game's item stack: an item, a count and a patch over the item's default components,
 * with the codec that writes {id, count, components} and reads it back against a registry lookup.
 */
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public JsonElement write(ItemStack stack, DynamicOps<?> ops) {
            if (stack.isEmpty()) throw new IllegalArgumentException("Empty stack");
            JsonObject json = new JsonObject();
            json.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
            json.addProperty("count", stack.count);
            if (!stack.patch.isEmpty()) {
                JsonObject components = new JsonObject();
                stack.patch.forEach((type, value) -> {
                    if (value.isPresent()) components.add(type.id().toString(), writeComponent(type, value.get(), ops));
                    else components.add("!" + type.id(), new JsonObject());
                });
                json.add("components", components);
            }
            return json;
        }

        @Override
        public ItemStack read(JsonElement json, DynamicOps<?> ops) {
            JsonObject object = json.getAsJsonObject();
            HolderLookup.Provider lookup = ops instanceof RegistryOps<?> registryOps ? registryOps.lookupProvider() : BuiltInRegistries.LOOKUP;
            Identifier id = Identifier.parse(object.get("id").getAsString());
            Holder.Reference<?> item = lookup.lookupOrThrow(Registries.ITEM).get(id);
            if (item == null) throw new IllegalArgumentException("Unknown item " + id);
            // The count is taken as written, with no range check, while the game's codec accepts
            // only 1 to 99.
            ItemStack stack = new ItemStack((Item) item.value(), object.has("count") ? object.get("count").getAsInt() : 1);
            if (object.has("components")) {
                for (Map.Entry<String, JsonElement> entry : object.getAsJsonObject("components").entrySet()) {
                    boolean removed = entry.getKey().startsWith("!");
                    Identifier typeId = Identifier.parse(removed ? entry.getKey().substring(1) : entry.getKey());
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(typeId);
                    if (type == null) throw new IllegalArgumentException("Unknown component " + typeId);
                    stack.patch.put(type, removed ? Optional.empty() : Optional.of(type.codec().read(entry.getValue(), ops)));
                }
            }
            return stack;
        }
    };

    private final Item item;
    private final int count;
    private final Map<DataComponentType<?>, Optional<?>> patch = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    private static <T> JsonElement writeComponent(DataComponentType<T> type, Object value, DynamicOps<?> ops) {
        return type.codec().write((T) value, ops);
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        return item;
    }

    public boolean is(Item other) {
        return !isEmpty() && item == other;
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && item.builtInRegistryHolder().is(tag);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        Optional<?> patched = patch.get(type);
        if (patched != null) return (T) patched.orElse(null);
        return isEmpty() ? null : item.components().get(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        // Unlike the game, which drops a patch entry when the value equals the item's default (or,
        // on remove, when the item has no default), set and remove here always record one, so it
        // shows up in getComponentsPatch and in written JSON.
        patch.put(type, Optional.ofNullable(value));
    }

    public void remove(DataComponentType<?> type) {
        patch.put(type, Optional.empty());
    }

    public ItemStack copy() {
        // An empty stack is copied into a new empty stack here, where the game returns EMPTY
        // instead.
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int newCount) {
        ItemStack copy = new ItemStack(item, newCount);
        copy.patch.putAll(patch);
        return copy;
    }

    public ItemEnchantments getEnchantments() {
        ItemEnchantments enchantments = get(DataComponents.ENCHANTMENTS);
        return enchantments != null ? enchantments : ItemEnchantments.EMPTY;
    }

    public boolean hasFoil() {
        Boolean glint = get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
        return glint != null ? glint : !getEnchantments().isEmpty();
    }

    public DataComponentPatch getComponentsPatch() {
        return new DataComponentPatch(new LinkedHashMap<>(patch));
    }

    public void applyComponents(DataComponentPatch components) {
        patch.putAll(components.changes());
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : count + " " + item + (patch.isEmpty() ? "" : " " + patch);
    }
}
