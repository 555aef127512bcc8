package org.bukkit.enchantments;

/** Stand-in for Bukkit's Enchantment: the plug-in only passes it through ItemMeta. */
public abstract class Enchantment {
}
