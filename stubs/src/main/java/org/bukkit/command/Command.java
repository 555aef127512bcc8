/* Stand-in for Bukkit's Command: a named command with its usage and permission message. */
package org.bukkit.command;

public abstract class Command {

    private final String name;
    /**
     * Empty by default here; Bukkit's one-argument constructor sets "/" plus the name.
     */
    private String usage = "";
    private String permissionMessage;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getPermissionMessage() {
        return permissionMessage;
    }

    public void setPermissionMessage(String permissionMessage) {
        this.permissionMessage = permissionMessage;
    }
}
