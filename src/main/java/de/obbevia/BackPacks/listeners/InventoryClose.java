/*
 * Copies the contents of a closing backpack window into the plugin's in-memory cache, keyed by the
 * identifier in the player's "backpack" metadata; the data file is not written here. A window
 * counts as a backpack when its title equals the localized "backpack" message, the same title
 * getBackPack gives its inventories.
 */
package de.obbevia.BackPacks.listeners;

import de.obbevia.BackPacks.BackPacks;
import de.obbevia.BackPacks.managers.LanguageManager;

import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;

public class InventoryClose implements Listener {

    private final BackPacks plugin;

    public InventoryClose(BackPacks plugin) {
        this.plugin = plugin;
        this.plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) throws IOException {
        if (event.getView().getTitle().equals(new LanguageManager(plugin).getMessage("backpack"))) {
            try {
                ArrayList<ItemStack> data = new ArrayList<>();
                // Empty slots come through as null and are kept, so list positions stay equal to
                // slot indexes.
                for (ItemStack content : event.getView().getTopInventory().getContents()) {
                    data.add(content);
                }
                // get(0) throws IndexOutOfBoundsException when the player carries no backpack
                // metadata, which the catch turns into a chat message.
                plugin.getCache().put(event.getPlayer().getMetadata("backpack").get(0).asString(), data);
            } catch (IndexOutOfBoundsException exception) {
                event.getPlayer().sendMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpack_save_error"));
            }
        }
    }
}
