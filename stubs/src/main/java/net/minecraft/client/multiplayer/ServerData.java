/* Stand-in for a server list entry: its address and the player's choice for its resource pack. */
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name;
    public String ip;
    private ServerPackStatus packStatus = ServerPackStatus.PROMPT;

    public ServerData(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

    public ServerPackStatus getResourcePackStatus() {
        return packStatus;
    }

    public void setResourcePackStatus(ServerPackStatus packStatus) {
        this.packStatus = packStatus;
    }

    public enum ServerPackStatus {
        ENABLED, DISABLED, PROMPT
    }
}
