/*
 * Lets a player who holds backpack.admin and is also an operator open the stored backpack under a
 * given data.yml key with /backpacksee <key>. Tab completion lists those keys. Both checks must
 * pass, and the key must exist in data.yml, before BackPackManager builds the inventory that is
 * opened. The constructor binds this object to the declared "backpacksee" command.
 */
package de.obbevia.BackPacks.commands;

import de.obbevia.BackPacks.BackPacks;
import de.obbevia.BackPacks.managers.BackPackManager;
import de.obbevia.BackPacks.managers.LanguageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class BackPackSeeCommand implements CommandExecutor, TabCompleter {

    private final BackPacks plugin;

    public BackPackSeeCommand(BackPacks plugin) {
        this.plugin = plugin;
        this.plugin.getCommand("backpacksee").setExecutor(this);
        this.plugin.getCommand("backpacksee").setTabCompleter(this);
        this.plugin.getCommand("backpacksee").setPermissionMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpack_noperm"));
    }
    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // Non-player senders get false, so Bukkit prints the usage text.
        if(!(commandSender instanceof Player)) return false;
        Player player = (Player) commandSender;
        if(!player.hasPermission("backpack.admin")){
            player.sendMessage(plugin.getCommand("backpacksee").getPermissionMessage());
            return true;
        }
        // Operator status is required on top of the permission. Both failures send the same
        // permission message.
        if(!player.isOp()){
            player.sendMessage(plugin.getCommand("backpacksee").getPermissionMessage());
            return true;
        }
        // Exactly one argument, the key, is accepted. Any other count gets the syntax message.
        if(args.length != 1){
            player.sendMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpacksee_command_syntax"));
            return true;
        }
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new File("plugins//Backpacks//data//data.yml"));
        if(!cfg.contains(args[0])){
            player.sendMessage(plugin.getPrefix() + new LanguageManager(plugin).getMessage("backpack_notexist"));
            return true;
        }
        // The viewing player and the requested key are passed to getBackPack, and the returned
        // inventory is opened for the viewer.
        player.openInventory(new BackPackManager(plugin).getBackPack(player, args[0]));
        return true;
    }
    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String alias, String[] args) {
        // Returning null makes Bukkit fall back to its default completion of online player names.
        // Senders who fail any check get that fallback instead of the key list.
        if(!(commandSender instanceof Player)) return null;
        Player player = (Player) commandSender;
        if(!player.hasPermission("backpack.admin")) return null;
        if(!player.isOp()) return null;
        if(args.length == 1) {
            List<String> uuids = new ArrayList<>();
            YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new File("plugins//Backpacks//data//data.yml"));
            cfg.getKeys(false).forEach(key -> {
                uuids.add(key);
            });
            return uuids;
        }
        return new ArrayList<>();
    }
}
