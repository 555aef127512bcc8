/* Stand-in for Bukkit's InvalidDescriptionException: a missing or bad plugin.yml. */
package org.bukkit.plugin;

public class InvalidDescriptionException extends Exception {

    public InvalidDescriptionException(String message) {
        super(message);
    }
}
