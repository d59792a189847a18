package net.fenmetia.geolocation.controller;

import java.util.logging.Level;

import net.fenmetia.geolocation.util.UUIDMappedClass;

import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * Writes the project's messages to the plugin's console logger. The logger is fetched on each
 * message, since this controller is built before the server has set the plugin up.
 */
public class LoggerController extends Controller {

    public LoggerController(@NotNull JavaPlugin plugin) {
        super(plugin);
    }

    /**
     * Method to send an information message into the console
     *
     * @param message String object of the message
     */
    public void info(@NotNull String message) {
        this.getPlugin().getLogger().info(message);
    }

    /**
     * Method to send an error message of a project class into the console, naming the class by its
     * simple name and UUID
     *
     * @param source  UUIDMappedClass object that the error comes from
     * @param message String object of the message
     */
    public void error(@NotNull UUIDMappedClass source, @NotNull String message) {
        this.getPlugin().getLogger().severe(
                source.getClass().getSimpleName() + " (" + source.getUUID() + "): " + message
        );
    }

    /**
     * Method to send an exception with its stack trace into the console
     *
     * @param exception Exception object to log
     */
    public void error(@NotNull Exception exception) {
        this.getPlugin().getLogger().log(Level.SEVERE, exception.toString(), exception);
    }

}
