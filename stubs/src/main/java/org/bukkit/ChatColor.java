/* Stand-in for Bukkit's ChatColor: removes the § formatting codes from a text. */
package org.bukkit;

public final class ChatColor {

    private ChatColor() {
    }

    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)§[0-9A-FK-ORX]", "");
    }
}
