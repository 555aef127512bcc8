package de.obbevia.BackPacks.listeners;

import de.obbevia.BackPacks.BackPacks;
import de.obbevia.BackPacks.managers.LanguageManager;
import de.obbevia.BackPacks.utils.AutoDownloader;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class InventoryClick implements Listener {

    private final BackPacks plugin;

    public InventoryClick(BackPacks plugin) {
        this.plugin = plugin;
        this.plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // As in InventoryClose, the title tells the plug-in's windows apart. Nothing can be taken
        // out of the recipe view, the color menu or the updater views.
        String title = event.getView().getTitle();
        Player player = (Player) event.getWhoClicked();
        if (title.equals("§cUpdater §8» §cNo update available")
                || title.equals(new LanguageManager(plugin).getMessage("backpack_command_recipe_gui") + " §6#" + plugin.getRecipe())) {
            event.setCancelled(true);
        } else if (title.equals("§cUpdater §8» §aAn update available")) {
            event.setCancelled(true);
            if (event.getRawSlot() == 4) {
                new AutoDownloader(plugin).startDownload(player);
            }
        } else if (title.equals(new LanguageManager(plugin).getMessage("backpack_command_color_gui"))) {
            event.setCancelled(true);
            // Slots 1 to 7 hold the colors. The backpack keeps its name and lore, so its uuid and
            // contents stay; only the head's skin changes.
            ItemStack backPack = player.getInventory().getItemInMainHand();
            if (event.getRawSlot() >= 1 && event.getRawSlot() <= 7 && backPack.getItemMeta() instanceof SkullMeta meta) {
                meta.setOwnerProfile(((SkullMeta) event.getCurrentItem().getItemMeta()).getOwnerProfile());
                backPack.setItemMeta(meta);
                player.closeInventory();
            }
        }
    }
}
