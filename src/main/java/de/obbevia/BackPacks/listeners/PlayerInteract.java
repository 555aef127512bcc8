/*
 * Opens a backpack when a player right-clicks while holding a player head that has lore, turning a
 * placeholder head into a new backpack on its first use. The first lore line, with colour codes
 * stripped, is the backpack's key in data.yml, and the inventory comes from
 * BackPackManager.getBackPack.
 */
package de.obbevia.BackPacks.listeners;

import de.obbevia.BackPacks.BackPacks;
import de.obbevia.BackPacks.managers.BackPackManager;
import de.obbevia.BackPacks.managers.LanguageManager;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerInteract implements Listener {

    private final BackPacks plugin;

    public PlayerInteract(BackPacks plugin) {
        this.plugin = plugin;
        this.plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) throws IOException {
        if (event.getAction() == Action.LEFT_CLICK_AIR) return;
        if (event.getAction() == Action.LEFT_CLICK_BLOCK) return;
        // getMaterial reports AIR when nothing is held, so passing this check also means getItem()
        // is non-null below.
        if (event.getMaterial() != Material.PLAYER_HEAD) return;
        if (!event.getItem().hasItemMeta()) return;
        if (!(event.getItem().getItemMeta().hasLore())) return;
        // Cancelling keeps a recognised head from being placed or used as a normal item.
        event.setCancelled(true);
        // This is the placeholder lore set by createItemStack: a new entry is written to data.yml
        // and the lore is replaced with its identifier before the lookup below.
        if (event.getItem().getItemMeta().getLore().get(0).equals("§7loaduuid")) {
            ItemMeta meta = new BackPackManager(plugin).createBackPack(event.getItem().getItemMeta());
            event.getItem().setItemMeta(meta);
        }
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new File("plugins//Backpacks//data//data.yml"));
        // Stripping colour codes turns a lore line of "§7" plus identifier into the bare key.
        if (!cfg.contains(ChatColor.stripColor(event.getItem().getItemMeta().getLore().get(0)))) {
            event.getPlayer().sendMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpack_notexist"));
            return;
        }
        event.getPlayer().openInventory(new BackPackManager(plugin).getBackPack(event.getPlayer(), ChatColor.stripColor(event.getItem().getItemMeta().getLore().get(0))));
    }

}
