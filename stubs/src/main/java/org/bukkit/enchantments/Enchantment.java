/* Stand-in for Bukkit's Enchantment: the plug-in only passes it through ItemMeta. */
package org.bukkit.enchantments;

public abstract class Enchantment {
}
