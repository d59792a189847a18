// Start example: plays the server's part for the plugin on the stand-ins; see README.md.
package net.fenmetia.geolocation.stubs;

import java.util.LinkedHashMap;
import java.util.Map;

import me.clip.placeholderapi.external.EZPlaceholderHook;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads the plugin, lets the players name=address of the arguments join, prints their
 * placeholders, lets them quit and disables the plugin.
 */
public final class Example {

    public static void main(String[] args) throws Exception {
        GeoPluginServer geoPlugin = new GeoPluginServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(geoPlugin.getPort()));

        Server server = new Server();
        JavaPlugin plugin = server.load();
        Map<String, Player> players = new LinkedHashMap<>();
        for (String argument : args)
            players.put(argument, server.join(argument.substring(argument.indexOf('=') + 1)));
        server.getScheduler().awaitTasks();

        for (Map.Entry<String, Player> entry : players.entrySet())
            System.out.println(entry.getKey() + ": " + EZPlaceholderHook.setPlaceholders(entry.getValue(),
                    "%geolocation_city%, %geolocation_countryName% (%geolocation_countryCode%),"
                            + " status %geolocation_status%"));

        for (Player player : players.values())
            server.quit(player);
        server.getPluginManager().disablePlugin(plugin);
        geoPlugin.stop();
    }

}
