package org.bukkit.event;

/** Stand-in for Bukkit's Event: what listeners' @EventHandler methods receive. */
public abstract class Event {
}
