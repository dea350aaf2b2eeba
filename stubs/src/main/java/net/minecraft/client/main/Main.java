/*
 * Stand-in for the game's main class: one short example run that plays the game's and the server's part
 * and prints a line per step with what the mod's code did. Arguments: --gameDir, --server (address),
 * --packHash (hash of the pushed server pack), --username, --uuid, --wingAsset (an elytra's equipment asset).
 */
package net.minecraft.client.main;

import com.google.common.collect.ImmutableMultimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        // Options are taken as --name value pairs, so a trailing name with no value is dropped;
        // --gameDir is never read, since the directory comes from the Fabric loader, whereas the
        // game's Main uses that option.
        for (int i = 0; i + 1 < args.length; i += 2) options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        Path gameDir = FabricLoader.getInstance().getGameDir();
        String username = options.getOrDefault("username", "Player");
        UUID uuid = options.containsKey("uuid") ? UUID.fromString(options.get("uuid"))
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8));

        // Offline: the session service knows no profiles.
        Minecraft mc = new Minecraft(gameDir, new User(username, uuid), (id, requireSecure) -> null);
        step("client started: HUD elements " + HudElementRegistry.ids() + ", player renderer layers "
                + mc.getEntityRenderDispatcher().getRenderer(EntityTypes.PLAYER).layers());
        step("options loaded: selected packs " + mc.options.resourcePacks + ", applied-packs.txt "
                + read(gameDir.resolve("config/valkyrie/applied-packs.txt")));

        mc.setScreen(new TitleScreen());
        titleFrames(mc);

        String address = options.getOrDefault("server", "mc.server.example");
        Connection connection = new Connection();
        ClientPacketListener listener = new ClientPacketListener(mc, connection, new ServerData("Server", address));
        step("joined " + address + ": insecure-chat warning marked seen " + listener.seenInsecureChatWarning());
        String skin = "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.example/" + username + "\"}}}";
        GameProfile profile = new GameProfile(uuid, username, new PropertyMap(ImmutableMultimap.of("textures",
                new Property("textures", Base64.getEncoder().encodeToString(skin.getBytes(StandardCharsets.UTF_8))))));
        listener.handleLogin(profile, Level.OVERWORLD, GameType.SURVIVAL);
        listener.handlePlayerInfoUpdate(profile);

        if (options.containsKey("packHash")) {
            listener.handleResourcePackPush(new ClientboundResourcePackPushPacket(UUID.randomUUID(),
                    "https://" + address + "/server-pack.zip", options.get("packHash"), true));
            step("resource pack push " + options.get("packHash") + ": answers " + connection.sent());
        }

        LocalPlayer player = mc.player;
        player.setPos(8.5, 8.5);
        // Stands in for a server streaming chunks: tick n sends every chunk within n chunks of
        // chunk 0,0, where the player at 8.5, 8.5 stands, so tick 0 already sends it; the loop
        // ends once the screen is gone or after 200 ticks.
        for (int tick = 0; mc.screen != null && tick < 200; tick++) {
            int ring = tick;
            for (int dx = -ring; dx <= ring; dx++)
                for (int dz = -ring; dz <= ring; dz++)
                    if (dx * dx + dz * dz <= ring * ring) mc.level.getChunkSource().replaceWithPacketData(dx, dz);
            mc.renderFrame(0, 0);
            mc.tick();
            step("loading tick " + tick + ": chunks within " + ring + " sent, loading screen "
                    + (mc.screen == null ? "closed: world ready" : "still open"));
            Thread.sleep(50);
        }

        for (int frame = 0; frame < 6; frame++) {
            step("HUD frame " + frame + ": " + mc.renderFrame(0, 0).drawn);
            Thread.sleep(100);
        }

        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.DIAMOND_HELMET));
        ItemStack elytra = new ItemStack(Items.ELYTRA);
        elytra.set(DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.CHEST,
                Optional.of(Equippable.asset(Identifier.parse(options.getOrDefault("wingAsset", "valkyrie:raven_wings"))))));
        player.setItemSlot(EquipmentSlot.CHEST, elytra);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_SWORD));
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        for (int tick = 0; tick < 40; tick++) mc.tick();
        step("40 ticks as a survival player: menu-character.json " + read(gameDir.resolve("config/valkyrie/menu-character.json")));

        mc.disconnect();
        titleFrames(mc);
    }

    /** Title screen frames until the menu character is drawn, or two seconds. */
    private static void titleFrames(Minecraft mc) throws InterruptedException {
        step("title screen open: " + mc.screen.children().size() + " widgets");
        List<String> drawn = List.of();
        for (int frame = 0; frame < 100 && drawn.stream().noneMatch(line -> line.startsWith("entity")); frame++) {
            GuiGraphicsExtractor graphics = mc.renderFrame(120, 150);
            drawn = graphics.drawn;
            Thread.sleep(20);
        }
        step("title screen frame:\n    " + String.join("\n    ", drawn));
    }

    private static String read(Path file) throws IOException {
        return Files.exists(file) ? Files.readString(file).strip() : "(none)";
    }

    private static void step(String line) {
        System.out.println("[host] " + line);
    }
}
