/* Stand-in for the client's server connection: keeps the packets sent, in order, for the host to read. */
package net.minecraft.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.protocol.Packet;

public class Connection {
    private final List<Packet> sent = new CopyOnWriteArrayList<>();

    public void send(Packet packet) {
        sent.add(packet);
    }

    public List<Packet> sent() {
        return sent;
    }
}
