/*
 * Downloads the newest plugin jar over HTTP and hot-swaps it for the running plugin.
 * getLatestVersion reads a version string from a fixed address, and each call makes a fresh
 * request; startDownload calls it several times. startDownload copies the jar into the plugins
 * folder, reporting progress to the given player. It then schedules a task on the server's main
 * thread that unloads this plugin, deletes the jar named after the current version, and loads and
 * enables the new jar. Failures are printed, logged and reported as a false return.
 */
package de.obbevia.BackPacks.utils;

import de.obbevia.BackPacks.BackPacks;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.bukkit.entity.Player;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;

public class AutoDownloader {

    private final BackPacks plugin;

    private final String urlVersionCheck;
    private final String urlDownload;
    private final String currentVersion;

    public AutoDownloader(BackPacks plugin) {
        this.plugin = plugin;

        this.urlVersionCheck = "https://downloads.example/backpacks/downloads/version.txt";
        // getLatestVersion reads urlVersionCheck, so that field must be assigned on the line
        // above. The version fetched at this moment is fixed into the address: a response of 2.1
        // gives BackPacks-2.1.jar. Later checks in startDownload make new requests and do not
        // change this address.
        this.urlDownload = "https://downloads.example/backpacks/downloads/BackPacks-" + getLatestVersion() + ".jar";
        // The old jar is later located by the pattern name-version.jar built from this value.
        this.currentVersion = plugin.getDescription().getVersion();
    }

    public boolean startDownload(Player player) {
        // Without the latest version the download address and file name would read "null".
        if (getLatestVersion() == null) {
            plugin.getLogger().info("Error while updating! Please report via pm at spigotmc.");
            return false;
        }
        try {
            URL download = new URL(this.urlDownload);
            BufferedInputStream in = null;
            FileOutputStream fout = null;
            try {
                player.sendMessage(plugin.getPrefix() + "");
                player.sendMessage(plugin.getPrefix() + "§7Trying to update from §c" + this.currentVersion + " §7to §a" + getLatestVersion());
                player.sendMessage(plugin.getPrefix() + "");

                in = new BufferedInputStream(download.openStream());
                // The target name repeats the version pattern, for example
                // plugins/BackPacks-2.1.jar. It must match the name loaded in the scheduled task
                // below.
                fout = new FileOutputStream("plugins" + System.getProperty("file.separator") + plugin.getName() + "-" + getLatestVersion() + ".jar");

                // The file is copied in 1024-byte chunks. Only count bytes are written each time,
                // because the last read usually fills less than the whole buffer.
                final byte[] data = new byte[1024];
                int count;
                while ((count = in.read(data, 0, data.length)) != -1) {
                    fout.write(data, 0, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
                plugin.getLogger().info("Error while updating! Please report via pm at spigotmc.");
                // The finally block below still runs, so both streams are closed before false is
                // returned.
                return false;
            } finally {
                // Either stream may still be null if opening failed. An IOException thrown by
                // close is caught by the outer catch, which returns false.
                if (in != null)
                    in.close();
                if (fout != null)
                    fout.close();
            }
            // Swap the running plugin for the downloaded jar on the main thread
            plugin.getServer().getScheduler().runTask(this.plugin, () -> {
                PluginUtils.unload(plugin);
                try {
                    // The running plugin is unloaded before its jar, named after the current
                    // version, is deleted.
                    Files.deleteIfExists(Paths.get("plugins" + System.getProperty("file.separator") + plugin.getName() + "-" + this.currentVersion + ".jar"));

                    player.sendMessage(plugin.getPrefix() + "");
                    player.sendMessage(plugin.getPrefix() + "§aUpdate successfully downloaded§7!");
                    player.sendMessage(plugin.getPrefix() + "");

                    // getLatestVersion makes another request here. The file name only matches the
                    // downloaded jar if the server still reports the same version.
                    Plugin newPlugin = plugin.getServer().getPluginManager().loadPlugin(
                            new File("plugins" + System.getProperty("file.separator") + plugin.getName() + "-" + getLatestVersion() + ".jar"));
                    plugin.getServer().getPluginManager().enablePlugin(newPlugin);
                } catch (IOException | InvalidDescriptionException | InvalidPluginException e1) {
                    e1.printStackTrace();
                    plugin.getLogger().info("Error while updating! Please report via pm at spigotmc.");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // True means the file was fully written and the swap was scheduled, not that loading the
        // new jar succeeded.
        return true;
    }

    public String getLatestVersion() {
        try {
            URL website = new URL(urlVersionCheck);
            URLConnection connection = website.openConnection();
            // The request carries a browser-style User-Agent header.
            connection.addRequestProperty("User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)");

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(
                            connection.getInputStream()));

            StringBuilder response = new StringBuilder();
            String inputLine;

            // Lines are joined without separators, so a response of "2.1\n" yields "2.1". Any
            // exception, including a connection failure, makes the method return null.
            while ((inputLine = in.readLine()) != null)
                response.append(inputLine);
            in.close();

            return response.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getCurrentVersion() {
        return this.currentVersion;
    }

}
