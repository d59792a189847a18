/*
 * Each test loads the plugin fresh onto the in-process Server, points HTTP proxy properties at a
 * loopback GeoPluginServer and captures every record of the plugin's console logger. Joins fire
 * PlayerJoinEvent and then wait on the scheduler, so the asynchronous lookup has finished before
 * assertions read the controller's storage or expand placeholders. Cleanup disables the plugin
 * only when a test has not already done so, then stops the HTTP server and removes the filter.
 */
package net.fenmetia.geolocation.controller;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.external.EZPlaceholderHook;

import net.fenmetia.geolocation.GeoLocation;
import net.fenmetia.geolocation.stubs.GeoPluginServer;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The plugin's jobs, run on the stand-in server against the geoplugin.net stand-in.
 */
class GeoLocationControllerTest {

    /**
     * Logger.getLogger hands out one instance per name, so this is the logger the plugin writes to
     * as long as its description is named GeoLocation.
     */
    private final Logger console = Logger.getLogger("GeoLocation");

    /**
     * Records may be added from scheduler threads, for example when a failed lookup is logged,
     * while the test thread reads them.
     */
    private final List<LogRecord> records = new CopyOnWriteArrayList<>();

    private final Server server = new Server();

    private GeoPluginServer geoPlugin;

    private GeoLocation plugin;

    @BeforeEach
    void start() throws Exception {
        this.geoPlugin = new GeoPluginServer();
        // HTTP clients that honour the standard proxy properties send the geoplugin requests to
        // the loopback server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(this.geoPlugin.getPort()));
        // List.add returns true, so each record is kept and still passes on to the logger's
        // handlers.
        this.console.setFilter(this.records::add);
        // The filter is set first because load already enables the plugin and logs the enable
        // message.
        this.plugin = (GeoLocation) this.server.load();
    }

    @AfterEach
    void stop() {
        if (this.plugin.isEnabled())
            this.server.getPluginManager().disablePlugin(this.plugin);
        this.geoPlugin.stop();
        this.console.setFilter(null);
    }

    private Map<UUID, Map<String, Object>> storage() {
        // Relies on the plugin's first controller being the GeoLocationController.
        return ((GeoLocationController) this.plugin.getControllers()[0]).getStorage();
    }

    private Player join(String address) throws Exception {
        Player player = this.server.join(address);
        // Without this wait the asynchronous lookup could still be running when storage is read.
        this.server.getScheduler().awaitTasks();
        return player;
    }

    private boolean logged(String text) {
        return this.records.stream().anyMatch(record -> record.getMessage().contains(text));
    }

    @Test
    void enablingLogsAndWorksAgainAfterDisabling() throws Exception {
        assertTrue(this.logged("Successfully enabled plugin instance of: GeoLocation"));
        this.server.getPluginManager().disablePlugin(this.plugin);
        // Clearing proves the second message comes from re-enabling, not from the first load.
        this.records.clear();
        this.plugin.setEnabled(true);
        assertTrue(this.logged("Successfully enabled plugin instance of: GeoLocation"));
        Player player = this.join("192.0.2.10");
        assertEquals("Portugal", EZPlaceholderHook.setPlaceholders(player, "%geolocation_countryName%"));
    }

    @Test
    void joinCachesLookupAndQuitDropsIt() throws Exception {
        Player player = this.join("192.0.2.10");
        assertEquals("Portugal", this.storage().get(player.getUniqueId()).get("geoplugin_countryName"));
        this.server.quit(player);
        assertEquals(null, this.storage().get(player.getUniqueId()));
    }

    @Test
    void placeholders() throws Exception {
        Player player = this.join("198.51.100.20");
        assertEquals("Japan 200.0 []", EZPlaceholderHook.setPlaceholders(player,
                "%geolocation_countryName% %geolocation_status% [%geolocation_unknown%]"));
        Player unknown = this.join("10.0.0.1");
        assertEquals("", EZPlaceholderHook.setPlaceholders(unknown, "%geolocation_countryName%"));
        assertEquals(null, this.storage().get(unknown.getUniqueId()));
    }

    @Test
    void playersOnlineAtEnableAreLookedUp() throws Exception {
        this.server.getScheduler().awaitTasks();
        this.server.getPluginManager().disablePlugin(this.plugin);
        // While disabled its listeners are gone, so these joins trigger no lookup until enabling
        // looks up the online players.
        Player player = this.join("203.0.113.200");
        Player unknown = this.join("10.0.0.1");
        this.plugin.setEnabled(true);
        this.server.getScheduler().awaitTasks();
        assertEquals("Canada", this.storage().get(player.getUniqueId()).get("geoplugin_countryName"));
        assertFalse(this.storage().containsKey(unknown.getUniqueId()));
    }

    @Test
    void failedLookupIsLogged() throws Exception {
        // With the server stopped the lookup fails, and the logged exception carries the thrown
        // object.
        this.geoPlugin.stop();
        Player player = this.join("192.0.2.10");
        assertTrue(this.records.stream().anyMatch(record -> record.getThrown() != null));
        assertEquals("", EZPlaceholderHook.setPlaceholders(player, "%geolocation_countryName%"));
    }

    @Test
    void disablingClearsStorage() throws Exception {
        Player player = this.join("192.0.2.10");
        // The map is kept before disabling so the assertion checks that this same map was emptied.
        Map<UUID, Map<String, Object>> storage = this.storage();
        this.server.getPluginManager().disablePlugin(this.plugin);
        assertFalse(storage.containsKey(player.getUniqueId()));
    }

    @Test
    void hookHeldByAnotherPluginIsLogged() throws Exception {
        // Loading a second instance makes its hook fail, since an enabled other plugin already
        // holds the identifier.
        GeoLocation other = (GeoLocation) this.server.load();
        UUID hook = ((GeoLocationController) other.getControllers()[0]).getPlaceholder().getUUID();
        assertTrue(this.logged("GeoLocationPlaceholderHook (" + hook + "): Error while loading placeholder hook"));
        this.server.getPluginManager().disablePlugin(other);
    }

}
