package net.fenmetia.geolocation.controller;

import net.fenmetia.geolocation.GeoLocation;
import net.fenmetia.geolocation.util.UUIDMappedClass;

import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * Base for plugin work units. It holds the owning plugin and a name, and offers onDisable as the
 * shutdown step the plugin calls for each loaded controller.
 */
public abstract class Controller implements UUIDMappedClass {

    /**
     * JavaPlugin object of current plugin
     */
    private final GeoLocation plugin;

    /**
     * Controller object, which defines that it is controller or work unit
     */
    @NotNull
    private final Controller controller;

    /**
     * Name of current controller, delivered by parameter or the simple name of the Controller class
     */
    private final String controllerName;

    /**
     * The name defaults to the simple name of Controller itself, "Controller", not the subclass
     * name.
     */
    Controller(@NotNull JavaPlugin plugin) {
        this(
                plugin,
                Controller.class.getSimpleName(),
                false
        );
    }

    Controller(@NotNull JavaPlugin plugin, boolean patched) {
        this(
                plugin,
                Controller.class.getSimpleName(),
                false
        );
    }

    Controller(@NotNull JavaPlugin plugin, @NotNull String controllerName, boolean patched) {
        // The cast requires the given plugin to be a GeoLocation; any other JavaPlugin throws
        // ClassCastException here.
        this.plugin = (GeoLocation) plugin;
        // getController therefore always returns this same instance.
        this.controller = this;
        this.controllerName = controllerName;
    }

    /**
     * Method to obtain instance of the plugin that owns this controller
     *
     * @return Plugin object of this plugin
     */
    @NotNull
    public final GeoLocation getInstance() {
        return plugin;
    }

    /**
     * Method to obtain instance of the LoggerController from project
     *
     * @return LoggerController object of this plugin
     */
    @NotNull
    public final LoggerController getLogger() {
        return this.getInstance().getLoggerController();
    }

    /**
     * List of actions for certain controller classes to disable operations stored in disabled controllers.
     * This method is called when the plugin is disabled.
     */
    public void onDisable() {
    }

    /**
     * Method to obtain bukkit plugin as Java plugin.
     *
     * @return JavaPlugin object of this plugin
     */
    @NotNull
    public final JavaPlugin getPlugin() {
        return plugin;
    }

    /**
     * Methos to obtain controller of this controller.
     *
     * @return Controller object - this controller
     */
    public Controller getController() {
        return controller;
    }

    /**
     * Method to obtain name of particular controller
     *
     * @return String object of current controller
     */
    public String getControllerName() {
        return controllerName;
    }

}
