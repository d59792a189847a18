// Stand-in for the Bukkit API; see README.md.
package org.bukkit.plugin;

/** A plugin loaded by the server. */
public interface Plugin {

    /** @return whether the plugin is enabled */
    boolean isEnabled();

}
