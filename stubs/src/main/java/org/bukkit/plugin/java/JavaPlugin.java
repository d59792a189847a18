// Stand-in for the Bukkit API; see README.md.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** Base of a plugin's main class; the server creates it and sets it up before enabling it. */
public abstract class JavaPlugin implements Plugin {

    /** The server that loaded this plugin */
    private Server server;

    /** What plugin.yml tells of this plugin */
    private PluginDescriptionFile description;

    /** Whether the plugin is enabled */
    private boolean enabled;

    /** Hands the plugin the server that loaded it and its description. */
    public final void init(Server server, PluginDescriptionFile description) {
        this.server = server;
        this.description = description;
    }

    /** Calls onEnable or onDisable when the state changes. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled)
                this.onEnable();
            else
                this.onDisable();
        }
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    /** @return the server that loaded this plugin */
    public final Server getServer() {
        return this.server;
    }

    /** @return what plugin.yml tells of this plugin */
    public final PluginDescriptionFile getDescription() {
        return this.description;
    }

    /** @return the console logger named after this plugin */
    public Logger getLogger() {
        return Logger.getLogger(this.description.getName());
    }

    /** Called when the plugin is enabled. */
    public void onEnable() {
    }

    /** Called when the plugin is disabled. */
    public void onDisable() {
    }

}
