/* Stand-in for Bukkit's Material: the item types that the plug-in uses. */
package org.bukkit;

public enum Material {
    AIR, PLAYER_HEAD, STRING, LEATHER, CHEST, EMERALD_BLOCK, IRON_BLOCK, BARRIER, LIME_DYE, BLACK_STAINED_GLASS_PANE
}
