/*
 * Stand-in for Bukkit's SimplePluginManager. It keeps the loaded plug-ins in "plugins" and
 * "lookupNames" and the commands in "commandMap", under the same names as a real server.
 */
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class SimplePluginManager implements PluginManager {

    private final Server server;
    private final List<Plugin> plugins = new ArrayList<>();
    private final Map<String, Plugin> lookupNames = new HashMap<>();
    private final SimpleCommandMap commandMap;
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

    public SimplePluginManager(Server server, SimpleCommandMap commandMap) {
        this.server = server;
        this.commandMap = commandMap;
    }

    /** Loads a plug-in jar in a class loader of its own, which looks in the jar before the server. */
    @Override
    public Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException {
        PluginDescriptionFile description;
        try (JarFile jar = new JarFile(file)) {
            JarEntry entry = jar.getJarEntry("plugin.yml");
            if (entry == null) {
                throw new InvalidDescriptionException("Jar does not contain plugin.yml");
            }
            description = new PluginDescriptionFile(jar.getInputStream(entry));
        } catch (IOException exception) {
            throw new InvalidPluginException(exception);
        }
        if (lookupNames.containsKey(description.getName())) {
            throw new InvalidPluginException(new IllegalStateException(description.getName() + " is already loaded"));
        }
        try {
            URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader()) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    synchronized (getClassLoadingLock(name)) {
                        Class<?> loaded = findLoadedClass(name);
                        try {
                            // Bukkit's PluginClassLoader asks the server's loader first, so a
                            // class the jar also bundles comes from the server there.
                            return loaded != null ? loaded : findClass(name);
                        } catch (ClassNotFoundException exception) {
                            return super.loadClass(name, resolve);
                        }
                    }
                }
            };
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
            plugin.init(server, description);
            plugins.add(plugin);
            lookupNames.put(description.getName(), plugin);
            return plugin;
        } catch (ReflectiveOperationException | IOException | ClassCastException exception) {
            throw new InvalidPluginException(exception);
        }
    }

    /** Registers the commands of plugin.yml, then calls onEnable. */
    @Override
    public void enablePlugin(Plugin plugin) {
        JavaPlugin javaPlugin = (JavaPlugin) plugin;
        if (javaPlugin.isEnabled()) {
            return;
        }
        plugin.getDescription().getCommands().forEach((name, properties) -> {
            PluginCommand command = new PluginCommand(name, plugin);
            if (properties != null && properties.get("usage") != null) {
                command.setUsage(properties.get("usage").toString());
            }
            // Registers only the bare name; Bukkit also registers a label prefixed with the
            // plug-in's name.
            commandMap.register(command);
        });
        try {
            javaPlugin.setEnabled(true);
            server.print("Enabled " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            disablePlugin(plugin);
        }
    }

    /** Calls onDisable and drops the plug-in's listeners. */
    @Override
    public void disablePlugin(Plugin plugin) {
        JavaPlugin javaPlugin = (JavaPlugin) plugin;
        if (javaPlugin.isEnabled()) {
            try {
                javaPlugin.setEnabled(false);
            } catch (RuntimeException exception) {
                exception.printStackTrace();
            }
            listeners.values().removeIf(owner -> owner == plugin);
            server.print("Disabled " + plugin.getName());
        }
    }

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Accepts a plug-in that is not enabled, where Bukkit throws IllegalPluginAccessException.
        listeners.put(listener, plugin);
    }

    /** Hands the event to every @EventHandler method whose parameter takes it. */
    @Override
    public void callEvent(Event event) {
        for (Listener listener : new ArrayList<>(listeners.keySet())) {
            // Only public methods are found and handlers run in listener order; Bukkit also finds
            // non-public methods and orders by priority.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException exception) {
                        exception.getCause().printStackTrace();
                    } catch (IllegalAccessException exception) {
                        throw new IllegalStateException(exception);
                    }
                }
            }
        }
    }
}
