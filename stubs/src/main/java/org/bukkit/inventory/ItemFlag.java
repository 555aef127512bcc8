/* Stand-in for Bukkit's ItemFlag: the plug-in only passes flags through ItemMeta. */
package org.bukkit.inventory;

public enum ItemFlag {
}
