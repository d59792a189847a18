// Stand-in for the Bukkit API; see README.md.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Registers plugins' listeners and hands them the events the server fires. */
public class PluginManager {

    /** Listeners by the plugin that registered them */
    private final Map<Plugin, List<Listener>> listeners = new LinkedHashMap<>();

    /** Registers the {@link EventHandler} methods of a listener for a plugin. */
    public void registerEvents(Listener listener, Plugin plugin) {
        this.listeners.computeIfAbsent(plugin, key -> new ArrayList<>()).add(listener);
    }

    /** Hands an event to each registered handler method whose parameter takes it. */
    public void callEvent(Object event) throws ReflectiveOperationException {
        for (List<Listener> pluginListeners : this.listeners.values())
            for (Listener listener : pluginListeners)
                for (Method method : listener.getClass().getMethods())
                    if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                            && method.getParameterTypes()[0].isInstance(event))
                        method.invoke(listener, event);
    }

    /** Disables a plugin and drops its listeners. */
    public void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
        this.listeners.remove(plugin);
    }

}
