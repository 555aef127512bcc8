package org.bukkit.inventory;

/** Stand-in for Bukkit's ItemFlag: the plug-in only passes flags through ItemMeta. */
public enum ItemFlag {
}
