// Stand-in for the Bukkit server; see README.md.
package org.bukkit;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/** The server: loads the plugin, lets players join and quit. */
public class Server {

    /** Listeners of the loaded plugins */
    private final PluginManager pluginManager = new PluginManager();

    /** Runs the plugins' tasks */
    private final BukkitScheduler scheduler = new BukkitScheduler();

    /** Players that joined and have not quit */
    private final Collection<Player> onlinePlayers = new CopyOnWriteArrayList<>();

    /** Creates the main class that plugin.yml on the classpath names, sets it up and enables it. */
    public JavaPlugin load() throws Exception {
        Map<String, Object> yml;
        try (InputStream stream = this.getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(stream);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new PluginDescriptionFile((String) yml.get("name")));
        plugin.setEnabled(true);
        return plugin;
    }

    /** A player joins from an address: online, then PlayerJoinEvent is fired. */
    public Player join(String address) throws ReflectiveOperationException {
        Player player = new Player(new InetSocketAddress(address, 25565));
        this.onlinePlayers.add(player);
        this.pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** A player quits: PlayerQuitEvent is fired, then the player is no longer online. */
    public void quit(Player player) throws ReflectiveOperationException {
        this.pluginManager.callEvent(new PlayerQuitEvent(player));
        this.onlinePlayers.remove(player);
    }

    /** @return the plugin manager */
    public PluginManager getPluginManager() {
        return this.pluginManager;
    }

    /** @return the scheduler */
    public BukkitScheduler getScheduler() {
        return this.scheduler;
    }

    /** @return the players that joined and have not quit */
    public Collection<Player> getOnlinePlayers() {
        return this.onlinePlayers;
    }

}
