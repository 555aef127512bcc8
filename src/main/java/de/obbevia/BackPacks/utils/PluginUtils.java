package de.obbevia.BackPacks.utils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;

public class PluginUtils {

    /**
     * Takes a running plug-in out of the server, so that another jar of it can be loaded: disables
     * it, drops it from the plugin manager's lists and its commands from the command map, and
     * closes its class loader.
     */
    @SuppressWarnings("unchecked")
    public static void unload(Plugin plugin) {
        PluginManager pluginManager = Bukkit.getPluginManager();
        pluginManager.disablePlugin(plugin);
        try {
            ((List<Plugin>) field(SimplePluginManager.class, "plugins").get(pluginManager)).remove(plugin);
            ((Map<String, Plugin>) field(SimplePluginManager.class, "lookupNames").get(pluginManager)).values().removeIf(plugin::equals);
            Object commandMap = field(SimplePluginManager.class, "commandMap").get(pluginManager);
            ((Map<String, Command>) field(SimpleCommandMap.class, "knownCommands").get(commandMap)).values()
                    .removeIf(command -> command instanceof PluginCommand && ((PluginCommand) command).getPlugin() == plugin);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        if (plugin.getClass().getClassLoader() instanceof URLClassLoader) {
            try {
                ((URLClassLoader) plugin.getClass().getClassLoader()).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
