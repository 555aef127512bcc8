/*
 * Creates, loads, clears and saves backpack contents, kept in plugins/Backpacks/data/data.yml as
 * item lists keyed by a random UUID string and in the plugin's in-memory cache. Loading prefers an
 * inventory another online player already has open for the same key, then the cache, then the
 * file; each path tags the player with "backpack" metadata so the close listener knows where to
 * store the contents. Inventory size follows plugin.getSize(): 2 gives 27 slots, 3 gives 54 and
 * any other value a 9-slot dropper. Every file operation reloads data.yml from disk and saves it
 * in full.
 */
package de.obbevia.BackPacks.managers;

import de.obbevia.BackPacks.BackPacks;
import de.obbevia.BackPacks.utils.ItemBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BackPackManager {

    private final BackPacks plugin;

    public BackPackManager(BackPacks plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns null only when the key is found in none of an open viewer window, the cache or the
     * file.
     */
    public Inventory getBackPack(Player player, String uuid) {
        // Someone who has this backpack open already shares its inventory, so that neither close
        // writes back a stale copy over the other's changes.
        for (Player viewer : plugin.getServer().getOnlinePlayers()) {
            // The isEmpty check guards get(0); the title check skips players whose metadata is set
            // but who have a different window open.
            if (!viewer.getMetadata("backpack").isEmpty() && viewer.getMetadata("backpack").get(0).asString().equals(uuid)
                    && viewer.getOpenInventory().getTitle().equals(new LanguageManager(plugin).getMessage("backpack"))) {
                // Tagging the new viewer with the same key means their close also writes this
                // shared inventory to the cache.
                plugin.setMetadata(player, "backpack", uuid);
                return viewer.getOpenInventory().getTopInventory();
            }
        }
        // Cached contents win over the file, because the close listener updates only the cache.
        if (plugin.getCache().containsKey(uuid)) {
            ArrayList<ItemStack> content = plugin.getCache().get(uuid);
            ItemStack[] items = new ItemStack[content.size()];
            for (int i = 0; i < content.size(); i++) {
                items[i] = content.get(i);
            }
            plugin.setMetadata(player, "backpack", uuid);
            try {
                Inventory inventory = null;
                // setContents throws IllegalArgumentException when the array is longer than the
                // inventory; for example, 27 cached entries from a size-2 backpack no longer fit
                // the 9-slot dropper once the size is set to 1.
                switch (plugin.getSize()) {
                    default:
                        inventory = plugin.getServer().createInventory(null, InventoryType.DROPPER, new LanguageManager(plugin).getMessage("backpack"));
                        inventory.setContents(items);
                        break;
                    case 2:
                        inventory = plugin.getServer().createInventory(null, 27, new LanguageManager(plugin).getMessage("backpack"));
                        inventory.setContents(items);
                        break;
                    case 3:
                        inventory = plugin.getServer().createInventory(null, 54, new LanguageManager(plugin).getMessage("backpack"));
                        inventory.setContents(items);
                        break;
                }
                return inventory;
            } catch (IllegalArgumentException ex) {
                player.sendMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpack_size_error"));
                // The fallback window is filled with barrier items, and its title differs from the
                // backpack title, so closing it never writes to the cache.
                Inventory inventory = Bukkit.createInventory(null, InventoryType.DROPPER, "§cError! Database issue");
                for (int i = 0; i < inventory.getSize(); i++) {
                    inventory.setItem(i, new ItemBuilder(Material.BARRIER, "§cError!").build());
                }
                return inventory;
            }
        }
        // Cache miss: the file holds whatever was last saved for this key.
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new File("plugins//Backpacks//data//data.yml"));
        if (cfg.get(uuid) == null) {
            return null;
        }
        ArrayList<ItemStack> content = (ArrayList<ItemStack>) cfg.get(uuid);
        ItemStack[] items = new ItemStack[content.size()];
        for (int i = 0; i < content.size(); i++) {
            items[i] = content.get(i);
        }
        plugin.setMetadata(player, "backpack", uuid);
        try {
            Inventory inventory = null;
            // Same size selection and error handling as the cached path above.
            switch (plugin.getSize()) {
                default:
                    inventory = plugin.getServer().createInventory(null, InventoryType.DROPPER, new LanguageManager(plugin).getMessage("backpack"));
                    inventory.setContents(items);
                    break;
                case 2:
                    inventory = plugin.getServer().createInventory(null, 27, new LanguageManager(plugin).getMessage("backpack"));
                    inventory.setContents(items);
                    break;
                case 3:
                    inventory = plugin.getServer().createInventory(null, 54, new LanguageManager(plugin).getMessage("backpack"));
                    inventory.setContents(items);
                    break;
            }
            return inventory;
        } catch (IllegalArgumentException ex) {
            player.sendMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpack_size_error"));
            Inventory inventory = Bukkit.createInventory(null, InventoryType.DROPPER, "§cError! Database issue");
            for (int i = 0; i < inventory.getSize(); i++) {
                inventory.setItem(i, new ItemBuilder(Material.BARRIER, "§cError!").build());
            }
            return inventory;
        }
    }

    /**
     * Does nothing for a key absent from the file; otherwise writes an empty inventory of the
     * configured size and drops the cache entry, so the next load reads this empty copy instead of
     * stale cached items.
     */
    public void clearBackPack(String uuid) throws IOException {
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new File("plugins//Backpacks//data//data.yml"));
        if (cfg.get(uuid) == null) {
            return;
        }
        Inventory inventory = null;
        switch (plugin.getSize()) {
            default:
                inventory = plugin.getServer().createInventory(null, InventoryType.DROPPER);
                break;
            case 2:
                inventory = plugin.getServer().createInventory(null, 27);
                break;
            case 3:
                inventory = plugin.getServer().createInventory(null, 54);
                break;
        }
        // getContents of a fresh inventory is an array of nulls, one per slot, for example 27
        // entries for size 2.
        cfg.set(uuid, inventory.getContents());
        cfg.save(new File("plugins//Backpacks//data//data.yml"));
        plugin.getCache().remove(uuid);
    }

    /**
     * Overwrites the key with the inventory's current slots; the cache is left as it is.
     */
    public void saveBackPack(String uuid, Inventory inventory) throws IOException {
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new File("plugins//Backpacks//data//data.yml"));
        cfg.set(uuid, inventory.getContents());
        cfg.save(new File("plugins//Backpacks//data//data.yml"));
    }

    /**
     * Same as above for contents already collected in the list form the cache holds.
     */
    public void saveBackPack(String uuid, ArrayList<ItemStack> content) throws IOException {
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new File("plugins//Backpacks//data//data.yml"));
        cfg.set(uuid, content);
        cfg.save(new File("plugins//Backpacks//data//data.yml"));
    }

    /**
     * Builds a backpack head not yet tied to any data: its "§7loaduuid" lore marks it as a
     * placeholder that PlayerInteract turns into a real backpack on first right-click.
     */
    public ItemStack createItemStack() {
        ItemStack itemStack = plugin.getSkull("http://textures.minecraft.net/texture/8351e505989838e27287e7afbc7f97e796cab5f3598a76160c131c940d0c5");
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(new LanguageManager(plugin).getMessage("backpack"));
        itemMeta.setLore(Arrays.asList("§7loaduuid"));
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    public ItemMeta createBackPack(ItemMeta itemMeta) throws IOException {
        String uuid = generateUUID();
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new File("plugins//Backpacks//data//data.yml"));
        // New entries always start as 9 empty slots whatever the configured size; a 27- or 54-slot
        // inventory accepts these 9 entries on load.
        cfg.set(uuid, plugin.getServer().createInventory(null, InventoryType.DROPPER, new LanguageManager(plugin).getMessage("backpack")).getContents());
        cfg.save(new File("plugins//Backpacks//data//data.yml"));
        // The "§7" colour prefix is stripped again before lookups, leaving the bare UUID as key.
        itemMeta.setLore(Arrays.asList("§7" + uuid));
        return itemMeta;
    }

    private String generateUUID() {
        return UUID.randomUUID().toString();
    }
}
