/*
 * Stand-in for a Minecraft server with the Bukkit API; not a game. Started in a server folder, it
 * loads plugins/*.jar and takes console lines (see README.md) for commands and player actions,
 * printing what players and the console are told and each window that opens. https URLs are
 * answered from the folder web/ (web/HOST/PATH), so no request leaves the machine.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private static boolean httpsServed;

    private final PrintStream out;
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final SimplePluginManager pluginManager = new SimplePluginManager(this, commandMap);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, ShapedRecipe> recipes = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender("CONSOLE", true);

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            server.handle(line);
        }
        server.stop();
    }

    /** Loads every plugins/*.jar, then enables them. */
    public void start() {
        serveHttpsFromFolder();
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        List<Plugin> loaded = new ArrayList<>();
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                loaded.add(pluginManager.loadPlugin(jar));
            } catch (InvalidPluginException | InvalidDescriptionException exception) {
                print("Could not load " + jar + ": " + exception);
            }
        }
        loaded.forEach(pluginManager::enablePlugin);
    }

    public void stop() {
        for (Plugin plugin : pluginManager.getPlugins()) {
            pluginManager.disablePlugin(plugin);
        }
    }

    /** Carries out one console line, then runs the tasks that it scheduled. */
    public void handle(String line) {
        String[] words = line.trim().split(" ");
        try {
            if (line.startsWith("/")) {
                dispatch(console, line.substring(1));
            } else if (words[0].equals("op")) {
                player(words[1]).setOp(true);
            } else if (words[0].equals("perm")) {
                player(words[1]).addPermission(words[2]);
            } else {
                playerAction(player(words[0]), words, line.substring(words[0].length() + 1));
            }
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            print("Error in line '" + line + "': " + exception);
        }
        scheduler.tick();
    }

    private void playerAction(Player player, String[] words, String action) {
        String name = "[" + player.getName() + "] ";
        switch (words[1]) {
            case "tab" -> {
                String[] parts = action.substring(action.indexOf('/') + 1).split(" ", -1);
                PluginCommand command = (PluginCommand) commandMap.getCommand(parts[0]);
                List<String> completions = command.tabComplete(player, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
                print(name + "completions: " + (completions == null ? new ArrayList<>(players.keySet()) : completions));
            }
            case "hold" -> player.getInventory().setItemInMainHand(new ItemStack(Material.valueOf(words[2])));
            case "hand" -> print(name + "hand: " + player.getInventory().getItemInMainHand());
            case "craft" -> craft(player, Arrays.copyOfRange(words, 2, 11));
            case "rightclick", "leftclick" -> pluginManager.callEvent(new PlayerInteractEvent(player,
                    words[1].equals("rightclick") ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR, player.getInventory().getItemInMainHand()));
            case "put" -> player.getOpenInventory().getTopInventory().setItem(Integer.parseInt(words[2]),
                    new ItemStack(Material.valueOf(words[3]), Integer.parseInt(words[4])));
            case "click" -> click(player, Integer.parseInt(words[2]));
            case "close" -> player.closeInventory();
            default -> {
                if (words[1].startsWith("/")) {
                    dispatch(player, action.substring(1));
                } else {
                    print("Unknown line: " + String.join(" ", words));
                }
            }
        }
    }

    private void dispatch(CommandSender sender, String text) {
        String[] parts = text.split(" ");
        if (!(commandMap.getCommand(parts[0]) instanceof PluginCommand command)) {
            sender.sendMessage("Unknown command: " + parts[0]);
            return;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Puts the result of the first shaped 3x3 recipe that the grid matches into the main hand. */
    private void craft(Player player, String[] grid) {
        for (ShapedRecipe recipe : recipes.values()) {
            String symbols = String.join("", recipe.getShape());
            Map<Character, Material> ingredients = recipe.getIngredientMap();
            // Only a full 3x3 shape in its exact cells matches here; a Minecraft server also
            // matches smaller shapes placed anywhere in the grid, and mirrored shapes.
            boolean matches = symbols.length() == 9;
            for (int i = 0; matches && i < 9; i++) {
                matches = ingredients.getOrDefault(symbols.charAt(i), Material.AIR) == Material.valueOf(grid[i]);
            }
            if (matches) {
                ItemStack result = recipe.getResult();
                player.getInventory().setItemInMainHand(result);
                print("[" + player.getName() + "] crafts " + result);
                return;
            }
        }
        print("[" + player.getName() + "] crafts nothing");
    }

    /** Unless a listener cancels the click, the item leaves the slot for the player's inventory. */
    private void click(Player player, int slot) {
        InventoryView view = player.getOpenInventory();
        ItemStack item = view.getTopInventory().getItem(slot);
        InventoryClickEvent event = new InventoryClickEvent(view, slot);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            print("[" + player.getName() + "] click cancelled");
        } else if (item != null) {
            view.getTopInventory().setItem(slot, null);
            player.getInventory().setItem(player.getInventory().firstEmpty(), item);
            print("[" + player.getName() + "] takes " + item);
        }
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, Player::new);
    }

    public void print(String text) {
        out.println(text);
    }

    public Collection<Player> getOnlinePlayers() {
        // Holds every player named in any console line so far; there is no joining or leaving,
        // unlike a real server's online list.
        return players.values();
    }

    public SimplePluginManager getPluginManager() {
        return pluginManager;
    }

    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public boolean addRecipe(ShapedRecipe recipe) {
        recipes.put(recipe.getKey().toString(), recipe);
        return true;
    }

    public PlayerProfile createPlayerProfile(UUID uniqueId) {
        return new PlayerProfile(uniqueId);
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is dropped and the size is not checked, whereas Bukkit keeps the holder and
        // rejects sizes that are not a multiple of 9.
        return new Inventory(size, title);
    }

    public Inventory createInventory(InventoryHolder owner, int size) {
        return createInventory(owner, size, "Chest");
    }

    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return new Inventory(type.getDefaultSize(), title);
    }

    public Inventory createInventory(InventoryHolder owner, InventoryType type) {
        // Bukkit titles this inventory with the type's default title, not with its enum name.
        return createInventory(owner, type, type.name());
    }

    /** Answers https URLs from web/HOST/PATH under the working directory. */
    private static synchronized void serveHttpsFromFolder() {
        if (httpsServed) {
            return;
        }
        httpsServed = true;
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new URLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        return new FileInputStream(new File("web", url.getHost() + url.getPath()));
                    }
                };
            }
        });
    }
}
