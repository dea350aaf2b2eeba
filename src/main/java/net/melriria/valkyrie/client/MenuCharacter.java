/*
 * While the player is connected to a matching server, in survival or adventure, alive and in a
 * listed world, a once-per-second client tick encodes their armour, last weapon, offhand shield or
 * totem, skin textures and wings into JSON. The JSON goes to a config file, which is rewritten
 * only when more than the capture time would change. On the title screen, layout moves the button
 * column into the left half and reserves a band on the right. render then lazily builds a cached
 * Look from the file: items are decoded on the client thread after a background registry setup,
 * and the skin is resolved asynchronously. It draws a pedestal, the dressed avatar turned towards
 * the cursor, and the name. capture calls invalidate so the next frame rereads the file, and
 * onTitleInit resets the layout and the cache, so layout has to run again after it.
 */
package net.melriria.valkyrie.client;

import com.google.common.collect.ImmutableMultimap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.PlainTextButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentInitializers;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.AbstractSkullBlock;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Captures the player's look -- armour, last held weapon, offhand shield or totem, skin and wings --
 * while playing on the Valkyrie server, and stores it in {@code config/valkyrie/menu-character.json}.
 * <p>
 * On the title screen the stored look is rendered on a pedestal to the right of the menu buttons,
 * which are shifted to the left half of the screen. The figure turns its body and head towards the
 * cursor.
 */
public final class MenuCharacter {
    /**
     * Only static members; the class is never instantiated.
     */
    private MenuCharacter() {
    }

    /** Version of the stored file format. */
    static final int FORMAT = 1;

    /** Worlds in which the look is captured. */
    static final Set<String> SURVIVAL_WORLDS = Set.of(
            "overworld", "the_nether", "the_end",
            "world", "world_nether", "world_the_end",
            "resource_world", "resource_nether", "showcase", "void_world");

    /** Address fragments that count as the Valkyrie server. */
    static final String[] SERVER_HOSTS = {"mc.server.example", "server.example", "realms.example"};

    /** The pedestal texture the model stands on, and its pixel size. */
    static final Identifier PEDESTAL = Identifier.fromNamespaceAndPath("valkyrie_client", "textures/gui/menu_pedestal.png");
    /**
     * Used both as the blitted region and as the full texture size, and to give the drawn pedestal
     * the texture's aspect ratio.
     */
    static final int PEDESTAL_W = 128;
    static final int PEDESTAL_H = 40;

    /** The model never reaches above this line, so it stays clear of the logo. */
    static final int LOGO_BOTTOM = 96 + 10;

    /** {@code -Dvalkyrie.menuCharacter.debug=true} logs layout, look and item details. */
    static final boolean DEBUG = Boolean.getBoolean("valkyrie.menuCharacter.debug");

    /** {@code -Dvalkyrie.menuCharacter.wings=<id>} forces this wing skin on the menu character. */
    static final String DEBUG_WINGS = System.getProperty("valkyrie.menuCharacter.wings");

    /** {@code -Dvalkyrie.menuCharacter.elytra=x,y,z} overrides the rotation of the folded wings. */
    static final float ELYTRA_ROT_X;
    static final float ELYTRA_ROT_Y;
    static final float ELYTRA_ROT_Z;

    static {
        // Defaults, overwritten one by one: for "0.5,abc" the first parse sets x to 0.5, the
        // second throws, and y and z keep their defaults; fewer than three parts also throws and
        // stops at that index.
        float[] rot = {0.34f, 0.08f, -0.62f};
        String property = System.getProperty("valkyrie.menuCharacter.elytra");
        if (property != null) {
            try {
                String[] parts = property.split(",");
                for (int index = 0; index < 3; index++) rot[index] = Float.parseFloat(parts[index].trim());
            } catch (@SuppressWarnings("unused") RuntimeException ignored) {
                // keep the defaults
            }
        }
        ELYTRA_ROT_X = rot[0];
        ELYTRA_ROT_Y = rot[1];
        ELYTRA_ROT_Z = rot[2];
    }

    /**
     * One instance serialises both the new root and the stored file, so equal content yields equal
     * strings.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    /**
     * Null until first read; nothing resets it, so the properties file is read at most once per
     * process.
     */
    private static Boolean enabled;
    /**
     * Counts every client tick; captures run on multiples of 20.
     */
    private static int tickCounter;
    /**
     * JSON (without capture time and world) that is known to match the file already, so an
     * unchanged look skips disk access entirely.
     */
    private static String lastWritten;
    /** The last captured weapon, kept while it is still somewhere in the inventory. */
    private static JsonObject lastWeapon;
    /** The last weapon as a stack -- used to check whether the inventory still carries it. */
    private static ItemStack lastWeaponStack = ItemStack.EMPTY;
    /**
     * Guards the one-time restore of the remembered weapon from the file on the first capture of
     * the process.
     */
    private static boolean loadedPrevious;
    /**
     * Cached resolved look; null means the next render rebuilds it from the file.
     */
    private static Look look;

    static Path dir() {
        return FabricLoader.getInstance().getConfigDir().resolve("valkyrie");
    }

    static Path file() {
        return dir().resolve("menu-character.json");
    }

    /** {@code config/valkyrie/menu-character.properties} with enabled=false turns the feature off. */
    static boolean enabled() {
        // Resolved lazily, defaulting to on; a missing or unreadable file leaves it on.
        if (enabled == null) {
            enabled = true;
            Path flag = dir().resolve("menu-character.properties");
            try {
                if (Files.exists(flag)) {
                    for (String line : Files.readAllLines(flag, StandardCharsets.UTF_8)) {
                        // Spaces are stripped and case folded, so " Enabled = FALSE " matches; any
                        // matching line turns the feature off and no later line turns it back on.
                        if (line.replace(" ", "").toLowerCase(Locale.ROOT).equals("enabled=false")) enabled = false;
                    }
                }
            } catch (IOException ignored) {
                // Defaults stand
            }
        }
        return enabled;
    }

    /** The client tick: refreshes the stored look once a second while playing. */
    public static void clientTick() {
        // Pre-increment, so the first capture runs on tick 20, about one second in at 20 ticks per
        // second.
        if (++tickCounter % 20 != 0) return;
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Nothing to capture without a player, a world and a connection; capture also relies on
        // the connection for the tab list.
        if (player == null || mc.level == null || mc.getConnection() == null) return;
        if (!enabled()) return;

        try {
            if (!onValkyrie(mc)) return;
            // Only survival and adventure play is captured.
            GameType gameMode = mc.gameMode == null ? null : mc.gameMode.getPlayerMode();
            if (gameMode != GameType.SURVIVAL && gameMode != GameType.ADVENTURE) return;
            // Only the listed worlds count.
            String world = mc.level.dimension().identifier().getPath();
            if (!SURVIVAL_WORLDS.contains(world)) return;
            if (!player.isAlive()) return;
            capture(mc, player, world);
        } catch (Throwable throwable) {
            // Failures are logged only when the failing tick is a multiple of 1200 (1200, 2400,
            // ...), about once a minute at most, so a repeating error does not flood the log.
            if (tickCounter % 1200 == 0) SmoothJoin.LOG.warn("[Valkyrie] menu character capture failed", throwable);
        }
    }

    static boolean onValkyrie(Minecraft mc) {
        // The system property skips the host check entirely.
        if (Boolean.getBoolean("valkyrie.menuCharacter.anyServer")) return true;
        ServerData server = mc.getCurrentServer();
        if (server == null || server.ip == null) return false;
        // Substring match on the lowercased address, so any address containing a listed fragment,
        // with or without port or extra subdomain, counts.
        String ip = server.ip.toLowerCase(Locale.ROOT);
        for (String host : SERVER_HOSTS) {
            if (ip.contains(host)) return true;
        }
        return false;
    }

    private static void capture(Minecraft mc, LocalPlayer player, String world) throws IOException {
        // Restores the weapon memory from the file so a restart does not forget it; only the
        // encoded JSON is restored and lastWeaponStack stays empty, so the inventory check below
        // cannot drop it and it lasts until another weapon is held.
        if (!loadedPrevious) {
            loadedPrevious = true;
            JsonObject previous = readFile();
            if (previous != null && previous.has("items") && previous.getAsJsonObject("items").has("weapon")) {
                lastWeapon = previous.getAsJsonObject("items").getAsJsonObject("weapon");
            }
        }

        // Registry-aware ops so components that point at registry entries are encoded against the
        // current world's registries.
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, mc.level.registryAccess());
        JsonObject items = new JsonObject();
        // Keys are the slot names; empty slots are left out because encode returns null for them.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            JsonObject encoded = encode(player.getItemBySlot(slot), ops);
            if (encoded != null) items.add(slot.getName(), encoded);
        }
        ItemStack mainHand = player.getMainHandItem();
        // Holding a weapon replaces the memory; holding anything else keeps it until no item of
        // that type is left in the inventory.
        if (isWeapon(mainHand)) {
            // A copy, so later changes to the held stack do not alter the remembered one.
            lastWeaponStack = mainHand.copy();
            lastWeapon = encode(mainHand, ops);
        } else if (!lastWeaponStack.isEmpty() && !inInventory(player, lastWeaponStack)) {
            // The weapon is no longer carried -- forget it.
            lastWeaponStack = ItemStack.EMPTY;
            lastWeapon = null;
        }
        if (lastWeapon != null) items.add("weapon", lastWeapon);
        ItemStack offhand = player.getOffhandItem();
        // Only shields and totems are recorded for the offhand; anything else leaves no offhand
        // entry.
        if (offhand.is(Items.SHIELD) || offhand.is(Items.TOTEM_OF_UNDYING)) {
            JsonObject encoded = encode(offhand, ops);
            if (encoded != null) items.add("offhand", encoded);
        }

        JsonObject root = new JsonObject();
        root.addProperty("format", FORMAT);
        // The account this look belongs to -- the title screen ignores it for any other.
        UUID owner = mc.getUser().getProfileId();
        if (owner != null) root.addProperty("account", owner.toString());
        root.addProperty("name", player.getGameProfile().name());
        root.addProperty("mainArm", player.getMainArm() == HumanoidArm.LEFT ? "left" : "right");
        // Skin textures come from the tab-list profile; the signature is copied only when present,
        // and no entry is written if the player is not listed.
        PlayerInfo tab = mc.getConnection().getPlayerInfo(player.getUUID());
        if (tab != null) {
            Property texture = tab.getProfile().properties().get("textures").stream().findFirst().orElse(null);
            if (texture != null) {
                JsonObject textures = new JsonObject();
                textures.addProperty("value", texture.value());
                if (texture.signature() != null) textures.addProperty("signature", texture.signature());
                root.add("textures", textures);
            }
        }
        root.add("items", items);
        // Wings worn on the chest, otherwise any wings carried in the inventory.
        MenuWings.Spec wings = MenuWings.of(player.getItemBySlot(EquipmentSlot.CHEST));
        MenuWings.Spec kit = wings != null ? wings : carriedWings(player);
        if (kit != null) {
            JsonObject w = new JsonObject();
            w.addProperty("skin", kit.id);
            w.addProperty("worn", wings != null);
            root.add("wings", w);
        }

        // Serialised before capture time and world are added, so those two fields never defeat the
        // comparison with lastWritten.
        String json = GSON.toJson(root);
        if (json.equals(lastWritten)) return; // Nothing changed
        // Only write when more than the capture time and world would change.
        JsonObject previous = readFile();
        if (previous != null) {
            previous.remove("captured");
            previous.remove("world");
        }
        if (previous != null && GSON.toJson(previous).equals(json)) {
            lastWritten = json;
            return;
        }
        root.addProperty("captured", System.currentTimeMillis());
        root.addProperty("world", world);
        Files.createDirectories(dir());
        // Written to a temporary file and moved over the target atomically, so a reader never sees
        // a half-written file.
        Path tmp = dir().resolve("menu-character.json.tmp");
        Files.writeString(tmp, GSON.toJson(root), StandardCharsets.UTF_8);
        Files.move(tmp, file(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        lastWritten = json;
        SmoothJoin.LOG.info("[Valkyrie] menu character updated ({} items, world {})", items.size(), world);
        // The title screen's cached look is now stale.
        invalidate();
    }

    /**
     * Empty stacks never count; swords, axes and spears by tag, the rest by exact item.
     */
    static boolean isWeapon(ItemStack stack) {
        return !stack.isEmpty() && (stack.is(ItemTags.SWORDS)
                || stack.is(ItemTags.AXES)
                || stack.is(ItemTags.SPEARS)
                || stack.is(Items.TRIDENT)
                || stack.is(Items.MACE)
                || stack.is(Items.BOW)
                || stack.is(Items.CROSSBOW));
    }

    /**
     * Returns the first wing item in inventory slot order, or null.
     */
    private static MenuWings.Spec carriedWings(LocalPlayer player) {
        Inventory inv = player.getInventory();
        for (int slot = 0; slot < inv.getContainerSize(); slot++) {
            MenuWings.Spec kit = MenuWings.of(inv.getItem(slot));
            if (kit != null) return kit;
        }
        return null;
    }

    /**
     * Matches by item type only: any other stack of the same item, whatever its components, keeps
     * the memory alive.
     */
    private static boolean inInventory(LocalPlayer player, ItemStack weapon) {
        Inventory inv = player.getInventory();
        for (int slot = 0; slot < inv.getContainerSize(); slot++) {
            ItemStack held = inv.getItem(slot);
            if (!held.isEmpty() && held.getItem() == weapon.getItem()) return true;
        }
        return false;
    }

    /** Encodes one stack -- count forced to 1, enchantments replaced by a glint, trim held inline. */
    static JsonObject encode(ItemStack stack, RegistryOps<JsonElement> ops) {
        // Empty stacks encode to null, which callers treat as "leave the slot out".
        if (stack.isEmpty()) return null;
        ItemStack copy = stack.copyWithCount(1);
        // Taken from the original before the enchantments are removed, since removing them would
        // drop the glint too.
        boolean foil = stack.hasFoil();
        // Enchantments are dropped; only their glint is kept, as an override.
        if (!copy.getEnchantments().isEmpty()) copy.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        if (foil) copy.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        // A trim refers to registry entries; hold its parts directly so they are encoded inline.
        ArmorTrim trim = copy.get(DataComponents.TRIM);
        // Direct holders carry the material and pattern values themselves instead of registry
        // references.
        if (trim != null) {
            copy.set(DataComponents.TRIM, new ArmorTrim(
                    Holder.direct(trim.material().value()),
                    Holder.direct(trim.pattern().value())));
        }
        try {
            // A result that is not a JSON object is treated as nothing to store.
            JsonElement encoded = ItemStack.CODEC.encodeStart(ops, copy).getOrThrow();
            return encoded.isJsonObject() ? encoded.getAsJsonObject() : null;
        } catch (Throwable throwable) {
            // If encoding throws, only id and count 1 are kept, plus the glint override when the
            // stack glowed.
            JsonObject bare = new JsonObject();
            bare.addProperty("id", BuiltInRegistries.ITEM.getKey(copy.getItem()).toString());
            bare.addProperty("count", 1);
            if (foil) {
                JsonObject components = new JsonObject();
                components.addProperty("minecraft:enchantment_glint_override", true);
                bare.add("components", components);
            }
            return bare;
        }
    }

    /** The stored root, or null if there is none or it does not parse. */
    private static JsonObject readFile() {
        // A missing file, unreadable text, bad JSON or a non-object root all give null.
        try {
            if (!Files.exists(file())) return null;
            return JsonParser.parseString(Files.readString(file(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Everything needed to dress the model, resolved once per file state. */
    static final class Look {
        /**
         * Defaults to the session's user name; the file's stored name replaces it.
         */
        String name;
        /**
         * Completes with empty when no skin could be found; render then uses the default skin.
         */
        CompletableFuture<Optional<PlayerSkin>> skin;

        /**
         * Right unless the file says "left".
         */
        HumanoidArm mainArm = HumanoidArm.RIGHT;
        /**
         * Keyed like the file's items: head, chest, legs, feet, weapon, offhand.
         */
        final Map<String, ItemStack> items = new HashMap<>();
        /** false until the stored items have been decoded. */
        volatile boolean ready = true;
        /** The wings shown on the model, if any. */
        MenuWings.Spec wings;
        /**
         * True when the wings were worn on the chest rather than only carried; wings() uses it to
         * restore a worn elytra.
         */
        boolean wingsWorn;
    }

    /**
     * Builds a registry lookup on a background thread, then decodes on the client thread (mc as
     * executor) and marks the look ready.
     */
    private static void develop(Look look, JsonObject items) {
        Minecraft mc = Minecraft.getInstance();
        long started = Util.getMillis();
        CompletableFuture.supplyAsync(() -> {
            // Vanilla registries only, so decoding does not need a loaded world.
            HolderLookup.Provider providerFull = VanillaRegistries.createWorldLookup();
            // Item components may not be bound yet; if so, build the item component initializers
            // against the vanilla lookup so they can be applied on the client thread.
            return Map.entry(providerFull, Items.DIAMOND.builtInRegistryHolder().areComponentsBound() ? List.<DataComponentInitializers.PendingComponents>of()
                    : BuiltInRegistries.DATA_COMPONENT_INITIALIZERS.build(providerFull).stream().filter(compiled -> compiled.key().equals(Registries.ITEM)).toList());
        }, Util.backgroundExecutor())
        .thenAcceptAsync(setup -> {
            // When default item components are still unbound, the pending item initialisers built
            // above are applied here on the client thread before any stack is decoded.
            if (!Items.DIAMOND.builtInRegistryHolder().areComponentsBound()) setup.getValue().forEach(DataComponentInitializers.PendingComponents::apply);
            RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, setup.getKey());
            for (Map.Entry<String, JsonElement> slot : items.entrySet()) {
                // Entries that are not objects are skipped; stacks that fail to decode come back
                // empty and are left out.
                if (!slot.getValue().isJsonObject()) continue;
                ItemStack stack = decode(slot.getValue().getAsJsonObject(), ops);
                if (!stack.isEmpty()) look.items.put(slot.getKey(), stack);
            }
            // Wings named in the file win; otherwise wings are derived from the decoded chest item
            // and count as worn.
            if (look.wings == null) {
                look.wings = MenuWings.of(look.items.get("chest"));
                look.wingsWorn = look.wings != null;
            }
            look.ready = true;
            SmoothJoin.LOG.info("[Valkyrie] menu character ready: {} item(s) in {} ms", look.items.size(), Util.getMillis() - started);
            if (DEBUG) SmoothJoin.LOG.info("[Valkyrie] menu character items {}", look.items);
        }, mc)
        .exceptionally(failed -> {
            SmoothJoin.LOG.warn("[Valkyrie] menu character items could not be prepared; showing the skin only", failed);
            look.ready = true;
            return null;
        });
    }

    /** Drops the resolved look -- called when the stored file changed. */
    static void invalidate() {
        // Only clears the cache; the file is reread on the next render.
        look = null;
    }

    private static Look look() {
        if (look != null) return look;
        Minecraft mc = Minecraft.getInstance();
        Look result = new Look();
        JsonObject root = readFile();
        // May be null; then the account check is skipped and the skin falls back to the default.
        UUID me = mc.getUser().getProfileId();
        result.name = mc.getUser().getName();
        // A file written for another account is ignored -- show the default figure until this
        // profile captures its own look. Files without an account are used as they are.
        if (root != null && root.has("account") && me != null
                && !root.get("account").getAsString().equals(me.toString())) root = null;
        if (root != null) {
            if (root.has("name")) result.name = root.get("name").getAsString();
            if (root.has("mainArm") && root.get("mainArm").getAsString().equals("left")) result.mainArm = HumanoidArm.LEFT;
            if (root.has("wings") && root.get("wings").isJsonObject()) {
                JsonObject w = root.getAsJsonObject("wings");
                result.wings = MenuWings.byId(w.has("skin") ? w.get("skin").getAsString() : null);
                result.wingsWorn = result.wings != null && w.has("worn") && w.get("worn").getAsBoolean();
            }

            if (root.has("items")) {
                JsonObject items = root.getAsJsonObject("items");
                // An empty items object needs no decoding and is ready at once.
                if (items.size() > 0) {
                    result.ready = false;
                    develop(result, items);
                } else {
                    result.ready = true;
                }
            }
        }

        // Stored textures become a profile with this account's id, or a random id when there is
        // none, so the skin manager can resolve them.
        GameProfile profile = null;
        if (root != null && root.has("textures")) {
            JsonObject textures = root.getAsJsonObject("textures");
            Property property = textures.has("signature")
                    ? new Property("textures", textures.get("value").getAsString(), textures.get("signature").getAsString())
                    : new Property("textures", textures.get("value").getAsString());
            profile = new GameProfile(me != null ? me : UUID.randomUUID(), result.name, new PropertyMap(ImmutableMultimap.of("textures", property)));
        }
        if (profile != null) {
            result.skin = mc.getSkinManager().get(profile);
        } else if (me != null) {
            // No stored skin: fetch the profile from the session service.
            result.skin = CompletableFuture
                    .supplyAsync(() -> {
                        var holder = mc.services().sessionService().fetchProfile(me, false);
                        return holder != null ? holder.profile() : null;
                    }, Util.backgroundExecutor())
                    .thenComposeAsync(fetched -> fetched != null ? mc.getSkinManager().get(fetched) : CompletableFuture.completedFuture(Optional.empty()), mc)
                    .exceptionally(ignored -> Optional.empty());
        } else {
            // No stored textures and no account id: the default skin is used.
            result.skin = CompletableFuture.completedFuture(Optional.empty());
        }
        if (DEBUG) SmoothJoin.LOG.info("[Valkyrie] menu character look: {} items {}", result.name, result.items);
        look = result;
        return result;
    }

    /** One stored {@code {id, components}} object as a stack. */
    static ItemStack decode(JsonObject wrapper, RegistryOps<JsonElement> ops) {
        // id + count first, then each component on its own: a component this client cannot read
        // drops only that component, never the whole stack.
        JsonObject bare = new JsonObject();
        // The id alone, with count 1, is parsed first; if that fails the whole stack is empty.
        bare.add("id", wrapper.get("id"));
        bare.addProperty("count", 1);
        ItemStack stack;
        try {
            stack = ItemStack.CODEC.parse(ops, bare).getOrThrow();
        } catch (Throwable failed) {
            if (DEBUG) SmoothJoin.LOG.info("[Valkyrie] menu item {} failed: {}", bare, failed.toString());
            return ItemStack.EMPTY;
        }
        if (wrapper.has("components") && wrapper.get("components").isJsonObject()) {
            for (Map.Entry<String, JsonElement> piece : wrapper.getAsJsonObject("components").entrySet()) {
                // Each component is parsed in its own copy of the bare wrapper and its patch
                // applied to the stack; with three components of which one fails, the stack keeps
                // the other two.
                JsonObject one = bare.deepCopy();
                JsonObject components = new JsonObject();
                components.add(piece.getKey(), piece.getValue());
                one.add("components", components);
                try {
                    stack.applyComponents(ItemStack.CODEC.parse(ops, one).getOrThrow().getComponentsPatch());
                } catch (Throwable failed) {
                    if (DEBUG) SmoothJoin.LOG.info("[Valkyrie] menu item component {} dropped: {}", piece.getKey(), failed.toString());
                }
            }
        }
        // An item model this client does not have would render as the missing model: fall back to
        // the item's default model, or drop the override.
        Identifier model = stack.get(DataComponents.ITEM_MODEL);
        // A model id this client cannot resolve is replaced by the item's default model, or
        // removed when the item has none.
        if (model != null && !modelExists(model)) {
            Identifier fallback = stack.getItem().components().get(DataComponents.ITEM_MODEL);
            if (fallback != null) stack.set(DataComponents.ITEM_MODEL, fallback);
            else stack.remove(DataComponents.ITEM_MODEL);
        }
        return stack;
    }

    /** Whether an item model id resolves to a real model -- the loader's missing model otherwise. */
    static boolean modelExists(Identifier model) {
        ModelManager models = Minecraft.getInstance().getModelManager();
        // Compares by identity against the model returned for a probe id that has no model; any id
        // that yields the same instance is treated as missing.
        return models.getItemModel(model) != models.getItemModel(
                Identifier.fromNamespaceAndPath("valkyrie_client", "missing_probe"));
    }

    /** Preloads the art and resets the layout as the title screen opens. */
    public static void onTitleInit(Screen ignored) {
        // The screen's widgets are rebuilt, so the moved set is cleared, the layout is recomputed
        // and the look is reread from the file.
        SmoothJoin.preloadArt();
        moved.clear();
        active = false;
        look = null;
    }

    // --- The figure beside the title screen's buttons ----------------------------------------

    private static final Set<AbstractWidget> moved =
            Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Horizontal offset added once to every widget of the button column.
     */
    private static int shift;
    private static boolean active;
    /**
     * Horizontal centre of the figure, in screen pixels.
     */
    private static int charX;
    /**
     * The figure's vertical band; render derives its scale and centre from it.
     */
    private static int charTop;
    private static int charBottom;
    /**
     * Smoothed cursor angles carried between frames; headSmooth is never read.
     */
    private static float yawSmooth;
    private static float pitchSmooth;
    private static float headSmooth;
    /**
     * Stands in for the account id when the session has none, so the default skin stays the same
     * from frame to frame.
     */
    private static final UUID FALLBACK_ID = UUID.randomUUID();

    /**
     * Bounds and figure position are computed only while inactive; later calls shift only widgets
     * not yet moved, so repeated calls are harmless.
     */
    public static void layout(Screen screen) {
        if (!enabled()) return;

        // The bounds come from the menu's own widgets: visible ones between a quarter of the
        // screen height and the bottom edge, text buttons excluded.
        int left = Integer.MAX_VALUE, right = Integer.MIN_VALUE;
        int stackTop = Integer.MAX_VALUE, stackBottom = Integer.MIN_VALUE;
        List<AbstractWidget> column = new ArrayList<>();
        for (GuiEventListener child : screen.children()) {
            if (!(child instanceof AbstractWidget widget)) continue;
            if (widget instanceof PlainTextButton) continue;
            // Example: with a height of 240, widgets above y 60 or below y 224 are ignored, as are
            // hidden ones.
            if (!widget.visible || widget.getY() > screen.height - 16 || widget.getY() < screen.height / 4) continue;
            column.add(widget);
        }
        // No eligible widget: the menu stays as it is and nothing is drawn.
        if (column.isEmpty()) return;

        if (!active) {
            for (AbstractWidget widget : column) {
                left = Math.min(left, widget.getX());
                right = Math.max(right, widget.getRight());
                stackTop = Math.min(stackTop, widget.getY());
                stackBottom = Math.max(stackBottom, widget.getBottom());
            }

            // The menu moves to the left half, the figure takes the right half; too small a
            // screen keeps the menu as it is.
            int menuWidth = right - left;
            int portrait = 104, gap = 8;
            // Example: a 200-pixel-wide menu needs a screen at least 200+22+104+16 = 342 pixels
            // wide and 200 high; otherwise active stays false and render draws nothing.
            if (screen.width < menuWidth + 22 + portrait + 2 * gap || screen.height < 200) return;

            int half = screen.width / 2;
            // Example on a 480-wide screen with a 200-wide menu: half 240, desired 120-100 = 20,
            // clamped to 8..229 (22/2 is integer 11), so the menu starts at x 20.
            int desired = (half / 2) - menuWidth / 2;
            int menu = Mth.clamp(desired, gap, half - 22 / 2 - menuWidth);
            // The middle of the right half, but never overlapping the menu nor the screen edge.
            int middle = half + (screen.width - half) / 2;
            middle = Math.max(middle, menu + menuWidth + 22 + portrait / 2);
            middle = Math.min(middle, screen.width - gap - portrait / 2);

            // Example: a menu centred at x 140 gets shift 20-140 = -120.
            shift = menu - left;
            charX = middle;
            // The top stays below the logo line; the bottom stays 22 pixels above the screen edge.
            charTop = Math.max(stackTop - 20, LOGO_BOTTOM);
            charBottom = Math.min(stackBottom + 6, screen.height - 22);
            active = true;
            if (DEBUG) SmoothJoin.LOG.info("[Valkyrie] menu layout: screen {}x{} buttons {}..{} (centre {}, left-half centre {}) character centre {} (right-half centre {}) top {} bottom {}",
                    screen.width, screen.height, menu, menu + menuWidth, menu + menuWidth / 2, half / 2, charX, half + (screen.width - half) / 2, charTop, charBottom);
        }
        // Each widget is moved only once.
        for (AbstractWidget widget : column) {
            // The identity set's add returns false for widgets already shifted, so none moves
            // twice.
            if (moved.add(widget)) widget.setX(widget.getX() + shift);
        }
    }

    public static void render(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!active || !enabled()) return;
        Look me = look();
        // Nothing is drawn until the skin and the items are ready.
        Optional<PlayerSkin> skinValue = me.skin.getNow(null);
        // getNow(null) is null while the skin is still loading; a completed empty Optional still
        // draws, with the default skin.
        if (skinValue == null || !me.ready) return;

        Minecraft mc = Minecraft.getInstance();
        int areaHeight = charBottom - charTop;
        // Example: band 106..206 gives height 100, scale about 48.8, centre 156 and pedestal top
        // about 199.9.
        float scale = areaHeight / 2.05f;
        float centreY = charTop + areaHeight / 2.0f;
        float pedestalTop = centreY + 0.9f * scale;

        // The pedestal, under the model's feet.
        int plinthWidth = (int) (scale * 1.35f);
        int plinthHeight = Math.max(6, (int) (plinthWidth * (float) PEDESTAL_H / PEDESTAL_W));
        graphics.blit(RenderPipelines.GUI_TEXTURED, PEDESTAL,
                charX - plinthWidth / 2, (int) pedestalTop - plinthHeight / 2,
                0.0f, 0.0f, plinthWidth, plinthHeight, PEDESTAL_W, PEDESTAL_H, PEDESTAL_W, PEDESTAL_H);

        // Turn towards the cursor, measured from the model's eyes, smoothed over time.
        float eyeY = centreY - 0.65f * scale;
        // Angle of the cursor offset over 40 pixels: a cursor 40 pixels left of charX gives
        // atan(1), about 0.785 radians.
        float lookYaw = (float) Math.atan((charX - mouseX) / 40f);
        float lookPitch = (float) Math.atan((eyeY - mouseY) / 40f);
        // Closes a quarter of the gap per elapsed tick, capped at one so slow frames cannot
        // overshoot.
        float smoothing = Math.min(1f, mc.getDeltaTracker().getRealtimeDeltaTicks() * 0.25f);
        yawSmooth += (lookYaw - yawSmooth) * smoothing;
        pitchSmooth += (lookPitch - pitchSmooth) * smoothing;

        AvatarRenderState state = new AvatarRenderState();
        state.entityType = EntityTypes.PLAYER;
        // Without a skin, the default skin for the account id, or for a random id chosen once when
        // there is none.
        state.skin = skinValue.orElseGet(() -> DefaultPlayerSkin.get(mc.getUser().getProfileId() != null
                ? mc.getUser().getProfileId() : FALLBACK_ID));
        // Milliseconds over 50 run at 20 per second, matching the tick rate for the age and the
        // sway.
        float drift = Util.getMillis() / 50f;
        state.ageInTicks = drift;
        state.boundingBoxWidth = 0.6f;
        state.boundingBoxHeight = 1.8f;
        state.eyeHeight = 1.62f;
        // Body and head yaw in degrees; the head turn is clamped.
        state.bodyRot = 194f + yawSmooth * 8.0f;
        // Example: yawSmooth 0.785 gives 20.4-14 = 6.4 degrees of head turn, always within ±40.
        state.yRot = Mth.clamp(yawSmooth * 26.0f - 14.0f, -40.0f, 40.0f);
        state.xRot = -pitchSmooth * 20.0f;
        // A slowly swaying cape.
        state.capeLean = 4.0f + 2.5f * (float) Math.sin(drift * 0.045f);
        state.capeLean2 = 1.5f * (float) Math.sin(drift * 0.031f + 1.3f);
        state.capeFlap = 0.0f;
        state.mainArm = me.mainArm;

        state.showHat = mc.options.isModelPartEnabled(PlayerModelPart.HAT);
        state.showJacket = mc.options.isModelPartEnabled(PlayerModelPart.JACKET);
        state.showLeftPants = mc.options.isModelPartEnabled(PlayerModelPart.LEFT_PANTS_LEG);
        state.showRightPants = mc.options.isModelPartEnabled(PlayerModelPart.RIGHT_PANTS_LEG);
        state.showLeftSleeve = mc.options.isModelPartEnabled(PlayerModelPart.LEFT_SLEEVE);
        state.showRightSleeve = mc.options.isModelPartEnabled(PlayerModelPart.RIGHT_SLEEVE);
        state.showCape = mc.options.isModelPartEnabled(PlayerModelPart.CAPE);

        // Equipment goes first because wings() reads and may replace the chest stack.
        equip(state, me, mc.getItemModelResolver());
        // A debug wing skin, when named, replaces the look's wings.
        if (DEBUG_WINGS != null) {
            MenuWings.Spec pinned = MenuWings.byId(DEBUG_WINGS);
            // Written onto the cached look, so the forced wings stay until the look is
            // invalidated.
            if (pinned != null) me.wings = pinned;
        }
        wings(state, me, mc.getItemModelResolver());
        // The folded wings breathe slightly.
        float mantle = (float) Math.sin(drift * 0.048f);
        state.elytraRotX = ELYTRA_ROT_X + 0.03f * mantle;
        state.elytraRotY = ELYTRA_ROT_Y;
        state.elytraRotZ = ELYTRA_ROT_Z - 0.05f * mantle;
        Quaternionf flip = new Quaternionf().rotateZ((float) Math.PI);
        Quaternionf spin = new Quaternionf().rotateX(0.0f);
        // Lifts the pivot to half the bounding-box height, the middle of the body.
        Vector3f offset = new Vector3f(0.0f, state.boundingBoxHeight / 2.0f, 0.0f);
        // Wings need a wider draw box, limited by the screen's right edge.
        int halfWidth = (int) (scale * 1.1f);
        if (me.wings != null) {
            // Example: scale 48.8 gives a 53-pixel half-width, widened towards 102 for wings but
            // never past screen.width - charX.
            halfWidth = Math.max(halfWidth, Math.min((int) (scale * 2.1f), screen.width - charX));
        }
        graphics.entity(state, scale, offset, flip, spin,
                charX - halfWidth, charTop, charX + halfWidth, charBottom + 4);

        // The name under the pedestal.
        int labelY = Math.min((int) pedestalTop + plinthHeight / 2 + 3, screen.height - 20);
        graphics.centeredText(mc.font, Component.literal(me.name), charX, labelY,
                0xFFF4C033);
    }

    private static void wings(AvatarRenderState state, Look me, ItemModelResolver models) {
        // Wings that are set and available replace the cape.
        if (me.wings != null && MenuWings.available(me.wings)) {
            MenuWings.prepare(state, me.wings, models);
            state.showCape = false;
        } else {
            // Clear what the previous render left, then let a worn elytra render with its default
            // equippable.
            MenuWings.clear();
            // Only for wings worn on the chest, with an elytra there, does the chest stack get a
            // copy carrying the elytra item's default equippable, so it renders as a plain elytra.
            if ((me.wings != null && me.wingsWorn) && state.chestEquipment.is(Items.ELYTRA)) {
                var equippable = Items.ELYTRA.components().get(DataComponents.EQUIPPABLE);
                ItemStack worn = state.chestEquipment.copy();
                worn.set(DataComponents.EQUIPPABLE, equippable);
                state.chestEquipment = worn;
            }
        }
    }

    private static void equip(AvatarRenderState state, Look me, ItemModelResolver models) {
        // A head item that is not rendered as armour is shown as a skull or a head item instead.
        ItemStack head = me.items.getOrDefault("head", ItemStack.EMPTY);
        // Head items that the armour layer would not render are kept off the armour slot and
        // handled below.
        state.headEquipment = HumanoidArmorLayer.shouldRender(head, EquipmentSlot.HEAD) ? head : ItemStack.EMPTY;
        state.chestEquipment = me.items.getOrDefault("chest", ItemStack.EMPTY);
        state.legsEquipment = me.items.getOrDefault("legs", ItemStack.EMPTY);
        state.feetEquipment = me.items.getOrDefault("feet", ItemStack.EMPTY);

        // Head render fields reset before deciding between skull, head item or nothing.
        state.headItem.clear();
        state.wornHeadType = null;
        state.wornHeadProfile = null;
        if (!head.isEmpty()) {
            // Skull blocks render as worn heads, with the stored profile if any.
            if (head.getItem() instanceof BlockItem blockItem && blockItem.getBlock() instanceof AbstractSkullBlock skull) {
                state.wornHeadType = skull.getType();
                state.wornHeadProfile = head.get(DataComponents.PROFILE);
            } else if (!HumanoidArmorLayer.shouldRender(head, EquipmentSlot.HEAD)) {
                // Any other head item that is not armour renders as an item on the head.
                models.updateForTopItem(state.headItem, head, ItemDisplayContext.HEAD, null, null, 0);
            }
        }

        // The weapon goes in the main hand, the offhand item in the other.
        ItemStack weapon = me.items.getOrDefault("weapon", ItemStack.EMPTY);
        ItemStack offhand = me.items.getOrDefault("offhand", ItemStack.EMPTY);
        // Left-handed: weapon in the left hand, offhand item in the right.
        boolean rightHanded = me.mainArm == HumanoidArm.RIGHT;
        ItemStack rightStack = rightHanded ? weapon : offhand;
        ItemStack leftStack = rightHanded ? offhand : weapon;

        state.rightHandItemStack = rightStack;
        state.leftHandItemStack = leftStack;
        models.updateForTopItem(state.rightHandItemState, rightStack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, null, null, 1);
        models.updateForTopItem(state.leftHandItemState, leftStack, ItemDisplayContext.THIRD_PERSON_LEFT_HAND, null, null, 2);
        // Arms holding something take the item pose; empty hands stay relaxed.
        state.rightArmPose = rightStack.isEmpty() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        state.leftArmPose = leftStack.isEmpty() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
    }
}
