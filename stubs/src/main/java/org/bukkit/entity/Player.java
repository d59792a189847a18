// Stand-in for the Bukkit API; see README.md.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;

/** A player connected to the server. */
public class Player {

    /** The player's unique id */
    private final UUID uniqueId = UUID.randomUUID();

    /** The address the player connects from */
    private final InetSocketAddress address;

    public Player(InetSocketAddress address) {
        this.address = address;
    }

    /** @return the player's unique id */
    public UUID getUniqueId() {
        return this.uniqueId;
    }

    /** @return the address the player connects from */
    public InetSocketAddress getAddress() {
        return this.address;
    }

}
