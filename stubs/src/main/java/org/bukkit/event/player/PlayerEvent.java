// Stand-in for the Bukkit API; see README.md.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** An event about a player. */
public abstract class PlayerEvent {

    /** The player the event is about */
    private final Player player;

    PlayerEvent(Player player) {
        this.player = player;
    }

    /** @return the player the event is about */
    public final Player getPlayer() {
        return this.player;
    }

}
