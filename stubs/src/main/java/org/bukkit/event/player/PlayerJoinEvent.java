// Stand-in for the Bukkit API; see README.md.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Fired when a player joins, once online. */
public class PlayerJoinEvent extends PlayerEvent {

    public PlayerJoinEvent(Player player) {
        super(player);
    }

}
