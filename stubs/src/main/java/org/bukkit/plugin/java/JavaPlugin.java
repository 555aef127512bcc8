/* Stand-in for Bukkit's JavaPlugin: the base of a plug-in's main class; its folder is plugins/<name>. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Keeps the server and description from init, and setEnabled calls onEnable or onDisable only when
 * the state changes.
 */
public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile description;
    private YamlConfiguration config;
    private boolean enabled;

    /** Called by the plugin manager right after the main class is created. */
    public final void init(Server server, PluginDescriptionFile description) {
        this.server = server;
        this.description = description;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    public final Server getServer() {
        return server;
    }

    public final Logger getLogger() {
        return Logger.getLogger(getName());
    }

    public final File getDataFolder() {
        return new File("plugins", getName());
    }

    public final PluginCommand getCommand(String name) {
        Command command = server.getCommandMap().getCommand(name);
        return command instanceof PluginCommand pluginCommand && pluginCommand.getPlugin() == this ? pluginCommand : null;
    }

    public YamlConfiguration getConfig() {
        if (config == null) {
            // Unlike Bukkit, this stub does not load the jar's config.yml as defaults.
            config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
        }
        return config;
    }

    /** Copies config.yml from the plug-in's jar into its folder, unless it is there already. */
    public void saveDefaultConfig() {
        File file = new File(getDataFolder(), "config.yml");
        URL resource = ((URLClassLoader) getClass().getClassLoader()).findResource("config.yml");
        // When the jar has no config.yml, this stub returns silently, whereas Bukkit's
        // saveDefaultConfig throws IllegalArgumentException.
        if (file.exists() || resource == null) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = resource.openStream()) {
            Files.copy(in, file.toPath());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
