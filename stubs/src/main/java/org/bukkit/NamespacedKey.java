/* Stand-in for Bukkit's NamespacedKey: "plugin:key". */
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {

    private final String namespace;
    private final String key;

    public NamespacedKey(Plugin plugin, String key) {
        this.namespace = plugin.getName().toLowerCase(Locale.ROOT);
        // Unlike Bukkit, the key is neither lowercased nor checked here.
        this.key = key;
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
