/* Stand-in for Bukkit's InventoryHolder: the plug-in's windows have none. */
package org.bukkit.inventory;

public interface InventoryHolder {
}
