package org.bukkit.inventory;

/** Stand-in for Bukkit's InventoryHolder: the plug-in's windows have none. */
public interface InventoryHolder {
}
