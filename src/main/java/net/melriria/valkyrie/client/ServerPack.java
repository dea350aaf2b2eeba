/*
 * Handles server resource-pack pushes for servers whose address matches a listed host, or for any
 * server when a system property is set. onPush compares the pushed hash with a cached SHA-1 of the
 * pack bundled in the resourcepacks folder. When they match and that pack is already selected, it
 * answers the server itself and returns true. Otherwise it may switch a PROMPT status to ENABLED
 * and returns false so the normal handler downloads and applies the pack.
 */
package net.melriria.valkyrie.client;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.ServerboundResourcePackPacket;

/**
 * Server-resource-pack policy for Valkyrie servers: a pushed pack whose SHA-1 matches the copy
 * bundled in the instance (and already selected) is answered directly without download or reload;
 * otherwise a {@code PROMPT} status is switched to {@code ENABLED} so the pack downloads without
 * a confirmation screen. Servers set to {@code DISABLED} stay declined.
 */
public final class ServerPack {

    /**
     * Looked up in the resourcepacks folder and, with a "file/" prefix, among the selected pack
     * ids.
     */
    public static final String FILE = "Valkyrie-Realms-Server-Pack.zip";

    /** Valkyrie servers are identified by {@link MenuCharacter#SERVER_HOSTS}; this property opens the idea to other servers. */
    public static boolean isValkyrie(String address) {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case,
        // for example -Dvalkyrie.serverPack.anyServer=true.
        if (Boolean.getBoolean("valkyrie.serverPack.anyServer")) return true;
        if (address == null) return false;
        String a = address.toLowerCase(Locale.ROOT);
        // A substring test on the lowercased address, so a port or extra subdomain around a listed
        // host still matches.
        for (String h : MenuCharacter.SERVER_HOSTS) if (a.contains(h)) return true;
        return false;
    }

    private static String cachedHash;
    /**
     * -1 marks the cache empty; cachedHash is valid only for the stamp stored beside it.
     */
    private static long cachedStamp = -1;

    /**
     * SHA-1 of the pack file bundled in this instance, or {@code null} when absent.
     */
    private static String bundledHash() {
        Path p = FabricLoader.getInstance()
                .getGameDir().resolve("resourcepacks").resolve(FILE);
        try {
            if (!Files.isRegularFile(p)) return null;
            // Combines modification time and size with XOR; the file is hashed again only when
            // this stamp changes.
            long stamp = Files.getLastModifiedTime(p).toMillis() ^ Files.size(p);
            if (stamp == cachedStamp) return cachedHash;
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            try (InputStream in = Files.newInputStream(p)) {
                byte[] buf = new byte[65536];
                int n;
                while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            }
            // Lowercase hex; onPush compares it with equalsIgnoreCase, so a server sending
            // uppercase hex still matches.
            cachedHash = HexFormat.of().formatHex(md.digest());
            cachedStamp = stamp;
            return cachedHash;
        } catch (Exception e) {
            SmoothJoin.LOG.warn("[Valkyrie] Could not hash {}", p, e);
            // The cache is left as it was, and a null result makes onPush fall through to normal
            // handling.
            return null;
        }
    }

    /** @return true when the push was answered here and the normal handling must be skipped. */
    public static boolean onPush(Minecraft mc, Connection conn, ServerData server, UUID id, String hash) {
        // Returning false leaves the push entirely to the normal handler.
        if (server == null || !isValkyrie(server.ip)) return false;
        ServerData.ServerPackStatus st = server.getResourcePackStatus();
        if (st == ServerData.ServerPackStatus.DISABLED) return false; // declined servers stay declined

        // Bundled copy == pushed hash and already selected -> nothing to download or reload.
        if (hash != null && !hash.isEmpty()
                && hash.equalsIgnoreCase(bundledHash())
                && mc.getResourcePackRepository().getSelectedIds().contains("file/" + FILE)) {
            // Sends the same three statuses in order that a completed download and load would, so
            // the server sees a successfully loaded pack.
            conn.send(new ServerboundResourcePackPacket(id, ServerboundResourcePackPacket.Action.ACCEPTED));
            conn.send(new ServerboundResourcePackPacket(id, ServerboundResourcePackPacket.Action.DOWNLOADED));
            conn.send(new ServerboundResourcePackPacket(id, ServerboundResourcePackPacket.Action.SUCCESSFULLY_LOADED));
            SmoothJoin.LOG.info("[Valkyrie] Server pack {} already installed with the instance: no download, no reload",
                    hash.substring(0, 8));
            return true;
        }

        // Changes the status on this ServerData, so the normal handler that runs next downloads
        // without asking.
        if (st == ServerData.ServerPackStatus.PROMPT) {
            server.setResourcePackStatus(ServerData.ServerPackStatus.ENABLED);
            SmoothJoin.LOG.info("[Valkyrie] Server pack differs from the instance copy: downloading it (no prompt)");
        }
        return false; // let the normal handler download/apply it
    }

    private ServerPack() {
    }
}
