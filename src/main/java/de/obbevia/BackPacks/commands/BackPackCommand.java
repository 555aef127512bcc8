/*
 * Handles the /backpack command and its tab completion for players. With no arguments it prints
 * three help lines. Otherwise the first argument picks a subcommand: show a crafting recipe in a
 * workbench view, print plugin info, open a colour picker for a held head, show an update status
 * view, or clear a stored backpack by its key in data.yml. The constructor binds this object as
 * executor and tab completer of "backpack", so the command must already be declared for getCommand
 * to find it. Every message is fetched through a new LanguageManager, and the colour picker heads
 * come from getItemStack.
 */
package de.obbevia.BackPacks.commands;

import de.obbevia.BackPacks.BackPacks;
import de.obbevia.BackPacks.managers.BackPackManager;
import de.obbevia.BackPacks.managers.LanguageManager;
import de.obbevia.BackPacks.utils.AutoDownloader;
import de.obbevia.BackPacks.utils.ItemBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BackPackCommand implements CommandExecutor, TabCompleter {

    private final BackPacks plugin;
    /**
     * Holds the most recently built update view. It is a single field shared by every player who
     * runs "update", and each call replaces it before opening it.
     */
    private Inventory updateInventory;

    public BackPackCommand(BackPacks plugin) {
        this.plugin = plugin;
        // All three calls look the command up by the name "backpack", so this name must match the
        // declared command.
        this.plugin.getCommand("backpack").setExecutor(this);
        this.plugin.getCommand("backpack").setTabCompleter(this);
        // Bukkit shows this prefixed text when a sender lacks the command's permission. The update
        // and clear branches below also send it for their own permission checks.
        this.plugin.getCommand("backpack").setPermissionMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpack_noperm"));
    }
    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // The console and other non-player senders get false, which makes Bukkit print the
        // command's usage text.
        if (!(commandSender instanceof Player)) return false;
        Player player = (Player) commandSender;
        //Command /backpack
        if(args.length == 0) {
            player.sendMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpack_command_help_1"));
            player.sendMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpack_command_help_2"));
            player.sendMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpack_command_help_3"));
            return true;
        }
        //Command for recipe
        if (args[0].equalsIgnoreCase("recipe")) {
            // A workbench inventory uses slot 0 as the result slot and slots 1 to 9 as the 3x3
            // grid, read row by row. The title ends with the configured recipe number, for example
            // "§6#2". If the number is not 1, 2 or 3, none of the branches below match and only
            // the result item is shown.
            Inventory recipe_inv = plugin.getServer().createInventory(null, InventoryType.WORKBENCH, new LanguageManager(plugin).getMessage("backpack_command_recipe_gui") + " §6#" + plugin.getRecipe());
            recipe_inv.setItem(0, new BackPackManager(plugin).createItemStack());
            // Recipe 1 has string, an emerald block and string on the top row, leather across the
            // middle row, and leather, an iron block and leather on the bottom row.
            if (plugin.getRecipe() == 1) {
                recipe_inv.setItem(1, new ItemBuilder(Material.STRING).build());
                recipe_inv.setItem(2, new ItemBuilder(Material.EMERALD_BLOCK).build());
                recipe_inv.setItem(3, new ItemBuilder(Material.STRING).build());
                recipe_inv.setItem(4, new ItemBuilder(Material.LEATHER).build());
                recipe_inv.setItem(5, new ItemBuilder(Material.LEATHER).build());
                recipe_inv.setItem(6, new ItemBuilder(Material.LEATHER).build());
                recipe_inv.setItem(7, new ItemBuilder(Material.LEATHER).build());
                recipe_inv.setItem(8, new ItemBuilder(Material.IRON_BLOCK).build());
                recipe_inv.setItem(9, new ItemBuilder(Material.LEATHER).build());
            }

            // Recipe 2 has eight leather around a chest in slot 5, the centre of the grid.
            if (plugin.getRecipe() == 2) {
                recipe_inv.setItem(1, new ItemBuilder(Material.LEATHER).build());
                recipe_inv.setItem(2, new ItemBuilder(Material.LEATHER).build());
                recipe_inv.setItem(3, new ItemBuilder(Material.LEATHER).build());
                recipe_inv.setItem(4, new ItemBuilder(Material.LEATHER).build());
                recipe_inv.setItem(5, new ItemBuilder(Material.CHEST).build());
                recipe_inv.setItem(6, new ItemBuilder(Material.LEATHER).build());
                recipe_inv.setItem(7, new ItemBuilder(Material.LEATHER).build());
                recipe_inv.setItem(8, new ItemBuilder(Material.LEATHER).build());
                recipe_inv.setItem(9, new ItemBuilder(Material.LEATHER).build());
            }
            // Recipe 3 is recipe 1 with the centre leather replaced by a chest.
            if (plugin.getRecipe() == 3) {
                recipe_inv.setItem(1, new ItemBuilder(Material.STRING).build());
                recipe_inv.setItem(2, new ItemBuilder(Material.EMERALD_BLOCK).build());
                recipe_inv.setItem(3, new ItemBuilder(Material.STRING).build());
                recipe_inv.setItem(4, new ItemBuilder(Material.LEATHER).build());
                recipe_inv.setItem(5, new ItemBuilder(Material.CHEST).build());
                recipe_inv.setItem(6, new ItemBuilder(Material.LEATHER).build());
                recipe_inv.setItem(7, new ItemBuilder(Material.LEATHER).build());
                recipe_inv.setItem(8, new ItemBuilder(Material.IRON_BLOCK).build());
                recipe_inv.setItem(9, new ItemBuilder(Material.LEATHER).build());
            }
            player.openInventory(recipe_inv);
            return true;
        }
        //Command for Info
        if (args[0].equalsIgnoreCase("info")) {
            // This line carries no prefix. The version comes from the plugin's description.
            player.sendMessage("§6"+plugin.getName() + " §6v" + plugin.getDescription().getVersion() + " " + new LanguageManager(plugin).getMessage("backpack_command_info"));
            return true;
        }
        //Command for color
        if (args[0].equalsIgnoreCase("color")) {
            // The player needs backpack.color. The item in the main hand must then be a player
            // head with item meta and lore. Any failed check after the permission sends the same
            // color_error message.
            if (player.hasPermission("backpack.color")) {
                ItemStack itemInHand = player.getInventory().getItemInMainHand();
                if(itemInHand.getType() != Material.AIR || itemInHand != null) {
                    if (itemInHand.getType() == Material.PLAYER_HEAD) {
                        if (itemInHand.hasItemMeta()) {
                            if (itemInHand.getItemMeta().hasLore()) {
                                Inventory inv = plugin.getServer().createInventory(null, 9, new LanguageManager(plugin).getMessage("backpack_command_color_gui"));
                                // Every slot of the 9-slot inventory is first filled with a black
                                // pane named "§a". After slots 1 to 7 are overwritten with the
                                // seven colour heads, slots 0 and 8 stay as filler.
                                for (int i = 0; inv.getSize() > i; i++) {
                                    inv.setItem(i, new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).setDisplayName("§a").build());
                                }
                                inv.setItem(1, getItemStack("magenta"));
                                inv.setItem(2, getItemStack("yellow"));
                                inv.setItem(3, getItemStack("red"));
                                inv.setItem(4, getItemStack("brown"));
                                inv.setItem(5, getItemStack("white"));
                                inv.setItem(6, getItemStack("blue"));
                                inv.setItem(7, getItemStack("green"));

                                player.openInventory(inv);
                            } else {
                                player.sendMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpack_command_color_error"));
                            }
                        } else {
                            player.sendMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpack_command_color_error"));
                        }
                    } else {
                        player.sendMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpack_command_color_error"));
                    }
                }else{
                    player.sendMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpack_command_color_error"));
                }
            } else {
                player.sendMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpack_noperm"));
            }
            return true;
        }
        if (args[0].equalsIgnoreCase("update")) {
            if (player.hasPermission("backpack.update")) {
                // The strings from two separate AutoDownloader instances are compared exactly.
                // Only equal strings give the "no update" view, so any difference, in either
                // direction, gives the "update available" view.
                if (new AutoDownloader(plugin).getCurrentVersion().equals(new AutoDownloader(plugin).getLatestVersion())) {
                    // A dropper inventory has 9 slots laid out as a 3x3 grid, so slot 4 set below
                    // is its centre.
                    updateInventory = plugin.getServer().createInventory(null, InventoryType.DROPPER, "§cUpdater §8» §cNo update available");
                    for (int i = 0; i < updateInventory.getSize(); i++) {
                        updateInventory.setItem(i, new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE, "§a").build());
                    }
                    updateInventory.setItem(4, new ItemBuilder(Material.BARRIER, "§cNo update available").build());
                } else {
                    updateInventory = plugin.getServer().createInventory(null, InventoryType.DROPPER, "§cUpdater §8» §aAn update available");
                    for (int i = 0; i < updateInventory.getSize(); i++) {
                        updateInventory.setItem(i, new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE, "§a").build());
                    }
                    // The label shows the installed version from the description, an arrow, then
                    // the latest version, for example "§c1.0 §8» §a1.1".
                    updateInventory.setItem(4, new ItemBuilder(Material.LIME_DYE, "§c" + plugin.getDescription().getVersion() + " §8» §a" + new AutoDownloader(plugin).getLatestVersion()).build());
                }
                player.openInventory(updateInventory);
            } else {
                player.sendMessage(plugin.getCommand("backpack").getPermissionMessage());
            }
            return true;
        }
        if (args[0].equalsIgnoreCase("clear")) {
            // Clear needs exactly two arguments. Any other count returns true without sending a
            // message.
            if (args.length == 2) {
                if (player.hasPermission("backpack.admin")) {
                    // data.yml is read from disk on every call. contains takes a config path, so a
                    // dotted argument can match a nested entry as well as a top-level key.
                    YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new File("plugins//Backpacks//data//data.yml"));
                    if (!cfg.contains(args[1])) {
                        player.sendMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpack_notexist"));
                        return true;
                    }
                    try {
                        // An IOException from clearBackPack is printed to the log and reported to
                        // the player as a clear error. A success reply is sent only if no
                        // exception was thrown.
                        new BackPackManager(plugin).clearBackPack(args[1]);
                        player.sendMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpack_command_clear_success"));
                    } catch (IOException e) {
                        e.printStackTrace();
                        player.sendMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpack_command_clear_error"));
                    }
                    return true;
                } else {
                    player.sendMessage(plugin.getCommand("backpack").getPermissionMessage());
                    return true;
                }
            } else {
                return true;
            }
        }
        // Unknown subcommands return true with no message, so Bukkit does not print the usage
        // text.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String alias, String[] args) {
        // Completions for the first argument always include recipe and info. The other subcommands
        // are listed only when the sender holds the permission that subcommand checks.
        if(args.length == 1) {
            List<String> commands = new ArrayList<>();
            commands.add("recipe");
            commands.add("info");
            if (commandSender.hasPermission("backpack.color")) {
                commands.add("color");
            }
            if(commandSender.hasPermission("backpack.admin")){
                commands.add("clear");
            }
            if(commandSender.hasPermission("backpack.update")){
                commands.add("update");
            }
            return commands;
        }
        // When the first argument is "clear", the second argument is completed with the top-level
        // keys of data.yml, which are the keys the clear branch accepts. Other cases get an empty
        // list.
        if(args[0].equalsIgnoreCase("clear") && args.length == 2 && commandSender.hasPermission("backpack.admin")){
            List<String> uuids = new ArrayList<>();
            YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new File("plugins//Backpacks//data//data.yml"));
            cfg.getKeys(false).forEach(key -> {
                uuids.add(key);
            });
            return uuids;
        }
        return new ArrayList<>();
    }
    /**
     * Maps one of seven colour names to a head built by plugin.getSkull from a texture URL, then
     * sets its display name to the localised colour message. Names are matched exactly and
     * case-sensitively.
     */
    private ItemStack getItemStack(String color) {
        if (color.equals("magenta")) {
            ItemStack item_magenta = plugin.getSkull("http://textures.minecraft.net/texture/36575fcccadae87c0842f53de5e0ffa75851696866d81e1b72828348db5256");
            ItemMeta meta_magenta = item_magenta.getItemMeta();
            meta_magenta.setDisplayName(new LanguageManager(plugin).getMessage("backpack_command_color_magenta"));
            item_magenta.setItemMeta(meta_magenta);
            return item_magenta;
        }
        if (color.equals("yellow")) {
            ItemStack item_yellow = plugin.getSkull("http://textures.minecraft.net/texture/a254aacbf623175ff98df7ae366e0b89e91713441752f3cdf965f038b174b5");
            ItemMeta meta_yellow = item_yellow.getItemMeta();
            meta_yellow.setDisplayName(new LanguageManager(plugin).getMessage("backpack_command_color_yellow"));
            item_yellow.setItemMeta(meta_yellow);
            return item_yellow;
        }
        if (color.equals("red")) {
            ItemStack item_red = plugin.getSkull("http://textures.minecraft.net/texture/85e4f9da68c81fa481eecdca48a138cecde2cddffeeae84ab1afd24a363e028");
            ItemMeta meta_red = item_red.getItemMeta();
            meta_red.setDisplayName(new LanguageManager(plugin).getMessage("backpack_command_color_red"));
            item_red.setItemMeta(meta_red);
            return item_red;
        }
        if (color.equals("brown")) {
            ItemStack item_brown = plugin.getSkull("http://textures.minecraft.net/texture/8351e505989838e27287e7afbc7f97e796cab5f3598a76160c131c940d0c5");
            ItemMeta meta_brown = item_brown.getItemMeta();
            meta_brown.setDisplayName(new LanguageManager(plugin).getMessage("backpack_command_color_brown"));
            item_brown.setItemMeta(meta_brown);
            return item_brown;
        }
        if (color.equals("white")) {
            ItemStack item_white = plugin.getSkull("http://textures.minecraft.net/texture/ebdf8d53bdb932c223c627bbb8c1e0c5e351a616cd8056929c66e6dce44433db");
            ItemMeta meta_white = item_white.getItemMeta();
            meta_white.setDisplayName(new LanguageManager(plugin).getMessage("backpack_command_color_white"));
            item_white.setItemMeta(meta_white);
            return item_white;
        }
        if (color.equals("blue")) {
            ItemStack item_blue = plugin.getSkull("http://textures.minecraft.net/texture/a3c153c391c34e2d328a60839e683a9f82ad3048299d8bc6a39e6f915cc5a");
            ItemMeta meta_blue = item_blue.getItemMeta();
            meta_blue.setDisplayName(new LanguageManager(plugin).getMessage("backpack_command_color_blue"));
            item_blue.setItemMeta(meta_blue);
            return item_blue;
        }
        if (color.equals("green")) {
            ItemStack item_green = plugin.getSkull("http://textures.minecraft.net/texture/a9909a9779b946b9787442fa483af4de4b2f19fd40dc2370f7a9b8f521f21ddc");
            ItemMeta meta_green = item_green.getItemMeta();
            meta_green.setDisplayName(new LanguageManager(plugin).getMessage("backpack_command_color_green"));
            item_green.setItemMeta(meta_green);
            return item_green;
        }
        // An unrecognised colour name returns null. The colour picker above only passes the seven
        // matched names.
        return null;
    }
}
