/*
 * Plug-in entry point built around one shared map of backpack contents keyed by uuid text.
 * onEnable first writes config.yml if it is missing, then builds each command and listener with
 * this instance, and last registers the crafting recipe chosen by the recipe setting. As
 * InventoryClick shows, a listener registers itself with the server in its constructor. getCache
 * returns the live map rather than a copy, so the other classes change it in place. onDisable
 * saves every entry through BackPackManager, one entry at a time.
 */
package de.obbevia.BackPacks;

import de.obbevia.BackPacks.commands.BackPackCommand;
import de.obbevia.BackPacks.commands.BackPackSeeCommand;
import de.obbevia.BackPacks.listeners.InventoryClick;
import de.obbevia.BackPacks.listeners.InventoryClose;
import de.obbevia.BackPacks.listeners.PlayerInteract;
import de.obbevia.BackPacks.managers.BackPackManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

/**
 * Main class: reads config.yml, sets up the commands, listeners and the backpack recipe, and keeps
 * the cache of backpack contents (uuid to slots) that onDisable writes to data.yml.
 */
public class BackPacks extends JavaPlugin {

    /**
     * Filled and read by other classes through getCache; onDisable saves only what this map holds.
     */
    private final HashMap<String, ArrayList<ItemStack>> cache = new HashMap<>();

    @Override
    public void onEnable() {
        saveDefaultConfig();
        new BackPackCommand(this);
        new BackPackSeeCommand(this);
        new InventoryClose(this);
        new PlayerInteract(this);
        new InventoryClick(this);
        addRecipe();
    }

    @Override
    public void onDisable() {
        for (Map.Entry<String, ArrayList<ItemStack>> entry : cache.entrySet()) {
            try {
                // A fresh manager for each entry; an IOException for one backpack is printed and
                // the loop goes on, so one failed write does not stop the others.
                new BackPackManager(this).saveBackPack(entry.getKey(), entry.getValue());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the grid that /backpack recipe shows for the recipe setting, row by row. Another
     * recipe number registers none.
     */
    private void addRecipe() {
        String[] shape;
        // Settings 1 to 3 pick a grid. Any other value returns here, before a recipe or result
        // item is made.
        switch (getRecipe()) {
            case 1:
                shape = new String[]{"SES", "LLL", "LIL"};
                break;
            case 2:
                shape = new String[]{"LLL", "LCL", "LLL"};
                break;
            case 3:
                shape = new String[]{"SES", "LCL", "LIL"};
                break;
            default:
                return;
        }
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(this, "backpack"), new BackPackManager(this).createItemStack());
        recipe.shape(shape);
        // All rows joined into one string, e.g. recipe 2 gives "LLLLCLLLL", which has no S, E or
        // I.
        String symbols = String.join("", shape);
        Map.of('S', Material.STRING, 'E', Material.EMERALD_BLOCK, 'L', Material.LEATHER, 'I', Material.IRON_BLOCK, 'C', Material.CHEST)
                .forEach((symbol, material) -> {
                    if (symbols.indexOf(symbol) >= 0) {
                        recipe.setIngredient(symbol, material);
                    }
                });
        getServer().addRecipe(recipe);
    }

    public String getLanguage() {
        return getConfig().getString("language");
    }

    public int getSize() {
        return getConfig().getInt("size");
    }

    public int getRecipe() {
        return getConfig().getInt("recipe");
    }

    public String getPrefix() {
        return "§6BackPacks §8» §7";
    }

    public HashMap<String, ArrayList<ItemStack>> getCache() {
        return cache;
    }

    public void setMetadata(Player player, String key, String value) {
        player.setMetadata(key, new FixedMetadataValue(this, value));
    }

    /** A player head whose skin is the given texture URL. */
    public ItemStack getSkull(String url) {
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        // A random uuid gives each head its own profile; only the skin texture of that profile is
        // set.
        PlayerProfile profile = getServer().createPlayerProfile(UUID.randomUUID());
        PlayerTextures textures = profile.getTextures();
        try {
            textures.setSkin(new URL(url));
        } catch (MalformedURLException e) {
            // A bad URL becomes an unchecked exception, so callers of getSkull need not catch
            // MalformedURLException.
            throw new IllegalArgumentException(e);
        }
        profile.setTextures(textures);
        meta.setOwnerProfile(profile);
        skull.setItemMeta(meta);
        return skull;
    }
}
