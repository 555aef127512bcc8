package org.bukkit.plugin;

/** Stand-in for Bukkit's InvalidDescriptionException: a missing or bad plugin.yml. */
public class InvalidDescriptionException extends Exception {

    public InvalidDescriptionException(String message) {
        super(message);
    }
}
