package net.fenmetia.geolocation;

import net.fenmetia.geolocation.controller.Controller;
import net.fenmetia.geolocation.controller.GeoLocationController;
import net.fenmetia.geolocation.controller.LoggerController;
import net.fenmetia.geolocation.util.UUIDMappedClass;

import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * Plugin entry point; owns the logger controller and every loaded controller, and tears both down
 * on disable.
 */
public class GeoLocation extends JavaPlugin implements UUIDMappedClass {

    /**
     * Logger controller of project instance, created for easier console debug
     */
    private LoggerController loggerController = new LoggerController(this);

    /**
     * Controller array of loaded controllers, helping to fastly unload it
     */
    private Controller[] controllers = {};

    @Override
    public void onEnable() {

        // onDisable sets the logger to null, so enabling the same instance again needs a fresh one
        // here.
        if (this.loggerController == null)
            this.loggerController = new LoggerController(this);

        // Each controller registers its own listeners and hooks in its constructor, so building
        // this array starts them.
        this.controllers = new Controller[]{
                new GeoLocationController(this),
        };

        this.getLoggerController().info(
                "Successfully enabled plugin instance of: " +
                        this.getDescription().getName()
        );

    }

    @Override
    public void onDisable() {

        // Controllers shut down before the logger is released, so they can still log while
        // disabling.
        for (@NotNull Controller controller : this.controllers)
            controller.onDisable();
        this.controllers = new Controller[]{};

        this.loggerController.onDisable();
        this.loggerController = null;

    }

    /**
     * Method to obtain loggerController object of projects.
     * It can be used to sending the debug informations directly in to the console.
     *
     * @return LoggerController object of current functional
     */
    public LoggerController getLoggerController() {
        return loggerController;
    }

    /**
     * Method to obtain controllers array of project.
     * These controllers are disabled when the plugin is disabled.
     *
     * @return Controller array of currently loaded controllers
     */
    public Controller[] getControllers() {
        return controllers;
    }

}
