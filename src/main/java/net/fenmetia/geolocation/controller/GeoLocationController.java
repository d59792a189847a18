/*
 * Fetches geolocation data for each player's IP address from a JSON web service, caches it per
 * player UUID, and serves its fields as placeholders under the "geolocation" identifier. The
 * constructor registers the join and quit listeners, hooks the placeholder, then prefetches data
 * for players already online. Joins fetch data in the background, quits drop the player's entry,
 * and onDisable empties the cache. The concurrent storage map is shared by the scheduler tasks and
 * by placeholder requests, all of which go through requestGeoIPDataMap.
 */
package net.fenmetia.geolocation.controller;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.external.EZPlaceholderHook;

import net.fenmetia.geolocation.util.UUIDMappedClass;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class GeoLocationController extends Controller implements Listener, UUIDMappedClass {

    /**
     * Placeholder hook that resolves geolocation placeholders for players
     */
    @NotNull
    private final GeoLocationPlaceholderHook placeholder;

    /**
     * Map that stores all data as extracted from json stream of GeoIP API
     */
    @NotNull
    private Map<UUID, Map<String, Object>> storage = new ConcurrentHashMap<>();

    public GeoLocationController(@NotNull JavaPlugin plugin) {
        super(plugin);

        this.getPlugin().getServer().getPluginManager().registerEvents(this, this.getPlugin());

        this.placeholder = new GeoLocationPlaceholderHook(this.getPlugin());
        // When hook() returns false, the failure is logged and storage is cleared, but
        // construction still goes on to schedule the prefetch.
        if (!this.placeholder.hook()) {
            this.getLogger().error(this.placeholder, "Error while loading placeholder hook");
            this.onDisable();
        }

        // Runs asynchronously because each request can block for up to 8 seconds to connect plus 8
        // seconds to read.
        this.getPlugin().getServer().getScheduler().runTaskAsynchronously(
                this.getPlugin(),
                () ->
                        this.getPlugin()
                                .getServer()
                                .getOnlinePlayers()
                                .stream()
                                .forEach(player -> {
                                    // Players already cached are skipped so no request is sent for
                                    // them.
                                    if (!this.storage.containsKey(player.getUniqueId())) {
                                        Map<String, Object> tmpMap = placeholder.requestGeoIPDataMap(
                                                player.getUniqueId(),
                                                player.getAddress().getAddress()
                                        );
                                        // A null result means a non-2xx response or an exception,
                                        // so nothing is stored and a later lookup will try again.
                                        if (tmpMap != null)
                                            this.storage.putIfAbsent(player.getUniqueId(), tmpMap);
                                    }
                                })
        );

    }

    @EventHandler
    public void on(@NotNull PlayerJoinEvent event) {
        this.getPlugin().getServer().getScheduler().runTaskAsynchronously(
                this.getPlugin(),
                () -> {

                    // The join lookup also runs on a scheduler thread, so a placeholder resolved
                    // right after joining may fetch the same data itself.
                    if (!this.storage.containsKey(event.getPlayer().getUniqueId())) {

                        Map<String, Object> tmpMap = placeholder.requestGeoIPDataMap(
                                event.getPlayer().getUniqueId(),
                                event.getPlayer().getAddress().getAddress()
                        );

                        // requestGeoIPDataMap has usually stored this map already, so this put
                        // writes the same entry again.
                        if (tmpMap != null)
                            this.storage.put(event.getPlayer().getUniqueId(), tmpMap);
                    }

                }
        );
    }

    @EventHandler
    public void on(@NotNull PlayerQuitEvent event) {
        // Removing the entry on quit means the next join fetches fresh data.
        this.storage.remove(event.getPlayer().getUniqueId());
    }

    @Override
    public void onDisable() {
        this.storage.clear();
    }

    /**
     * Method to obtain placeholder of this controller
     *
     * @return GeoLocationPlaceholderHook object of current controller
     */
    public GeoLocationPlaceholderHook getPlaceholder() {
        return placeholder;
    }

    /**
     * Method to obtain storage of this controller
     *
     * @return Map object of current controller
     */
    public Map<UUID, Map<String, Object>> getStorage() {
        return storage;
    }

    /**
     * The hook is an inner class, so it reads and writes the controller's storage directly.
     */
    class GeoLocationPlaceholderHook extends EZPlaceholderHook implements UUIDMappedClass {

        /**
         * Creates the placeholder handler/hook.
         *
         * @param plugin The plugin that is hooking.
         */
        public GeoLocationPlaceholderHook(
                @NotNull Plugin plugin
        ) {
            super(
                    plugin,
                    "geolocation"
            );
        }

        @Override
        public String onPlaceholderRequest(@NotNull Player player, String parameters) {

            // If the player isn't cached, this makes the HTTP request on the thread that asked for
            // the placeholder.
            Map<String, Object> tmpMap = requestGeoIPDataMap(
                    player.getUniqueId(),
                    player.getAddress().getAddress()
            );

            // Each key has "geoplugin_" stripped before it is compared with the parameter, and the
            // prefix is added back to read the value. For example, "countryName" matches
            // "geoplugin_countryName". A missing value or a failed lookup gives "".
            return tmpMap != null ? tmpMap
                    .keySet()
                    .stream()
                    .map(key -> key.replaceAll("geoplugin_", ""))
                    .filter(key -> key != null && !key.isEmpty() && key.equals(parameters))
                    .map(key -> Objects.toString(tmpMap.get("geoplugin_" + key), ""))
                    .findFirst()
                    .orElse("") : "";
        }

        /**
         * Little shortcut-method to obtain the stored map of a player if present OR request the data if not stored yet
         *
         * @return Map object as placeholder storage
         */
        @Contract(pure = true)
        private Map<String, Object> requestGeoIPDataMap(@NotNull UUID uuid, @NotNull InetAddress address) {
            // A cached map is returned without any network call.
            if (getStorage().containsKey(uuid))
                return getStorage().get(uuid);

            try {

                // InetAddress.toString() gives "hostname/ip" or "/ip", and the fallback uses the
                // same leading-slash form.
                @NotNull HttpURLConnection connection = (HttpURLConnection) new URL(
                        "http://www.geoplugin.net/json.gp?ip=" + ((address != null) ? address.toString() : "/8.8.8.8")
                ).openConnection();
                connection.setRequestMethod("GET");
                connection.addRequestProperty("Accept", "*/*");
                connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.86 Safari/537.36");
                // Connecting and reading each give up after 8 seconds.
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);

                connection.connect();

                // A non-2xx status returns null without caching anything.
                if (!(connection.getResponseCode() >= 200 && connection.getResponseCode() < 300))
                    return null;

                @NotNull Map<String, Object> map;
                try (@NotNull BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    // Gson turns the JSON object into a map. JSON numbers become Double and nested
                    // objects become maps.
                    map = (new Gson()).fromJson(reader, new TypeToken<Map<String, Object>>() {
                    }.getType());
                }

                // putIfAbsent makes concurrent requests for one UUID all return the first map that
                // was stored.
                Map<String, Object> previous = getStorage().putIfAbsent(uuid, map);
                return previous != null ? previous : map;
            } catch (@NotNull Exception exception) {
                // Any failure, including timeouts and parse errors, is logged and ends with a null
                // result.
                getInstance().getLoggerController().error(exception);
            }
            return null;
        }
    }

}
