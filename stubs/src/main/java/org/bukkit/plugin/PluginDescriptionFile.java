// Stand-in for the Bukkit API; see README.md.
package org.bukkit.plugin;

/** What a plugin's plugin.yml tells of it. */
public class PluginDescriptionFile {

    /** The plugin's name */
    private final String name;

    public PluginDescriptionFile(String name) {
        this.name = name;
    }

    /** @return the plugin's name */
    public String getName() {
        return this.name;
    }

}
