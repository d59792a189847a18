// Stand-in for PlaceholderAPI; see README.md.
package me.clip.placeholderapi.external;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** A plugin's handler for the placeholders %identifier_params%. */
public abstract class EZPlaceholderHook {

    /** Hooks by identifier */
    private static final Map<String, EZPlaceholderHook> HOOKS = new ConcurrentHashMap<>();

    /** A placeholder: %identifier_params% */
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

    /** The plugin that hooks */
    private final Plugin plugin;

    /** The identifier the hook answers for */
    private final String identifier;

    public EZPlaceholderHook(Plugin plugin, String identifier) {
        this.plugin = plugin;
        this.identifier = identifier;
    }

    /** Registers this hook; false when an enabled other plugin's hook holds the identifier. */
    public boolean hook() {
        EZPlaceholderHook held = HOOKS.get(this.identifier);
        if (held != null && held.plugin != this.plugin && held.plugin.isEnabled())
            return false;
        HOOKS.put(this.identifier, this);
        return true;
    }

    /** @return the value of %identifier_params% for a player */
    public abstract String onPlaceholderRequest(Player player, String params);

    /**
     * Replaces each %identifier_params% in a text by what the hook of that identifier answers for
     * the player; placeholders of no hook stay as they are.
     */
    public static String setPlaceholders(Player player, String text) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            EZPlaceholderHook hook = HOOKS.get(matcher.group(1));
            String value = hook != null ? hook.onPlaceholderRequest(player, matcher.group(2)) : matcher.group();
            matcher.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        return matcher.appendTail(result).toString();
    }

}
