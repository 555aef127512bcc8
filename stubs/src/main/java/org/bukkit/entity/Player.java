/* Stand-in for Bukkit's Player: inventory, open window and metadata; windows are printed when opened. */
package org.bukkit.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.metadata.MetadataValue;

public class Player extends CommandSender {

    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private InventoryView openView;

    public Player(String name) {
        super(name, false);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The open window, or the player's own inventory when none is open. */
    public InventoryView getOpenInventory() {
        return openView != null ? openView : new InventoryView(this, inventory);
    }

    /** Closes the open window first, with its close event, then opens and prints the new one. */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new InventoryView(this, inventory);
        Bukkit.getServer().print("[" + getName() + "] opens " + inventory.getTitle() + " (" + inventory.getSize() + " slots)");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                Bukkit.getServer().print("  " + slot + ": " + inventory.getItem(slot));
            }
        }
        return openView;
    }

    public void closeInventory() {
        if (openView != null) {
            InventoryView view = openView;
            openView = null;
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(view));
        }
    }

    public void setMetadata(String key, MetadataValue value) {
        metadata.put(key, List.of(value));
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.getOrDefault(key, List.of());
    }
}
