/* Stand-in for Bukkit's SimpleCommandMap: commands by label; a label already taken is kept. */
package org.bukkit.command;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SimpleCommandMap {

    protected final Map<String, Command> knownCommands = new HashMap<>();

    public void register(Command command) {
        knownCommands.putIfAbsent(command.getName().toLowerCase(Locale.ROOT), command);
    }

    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase(Locale.ROOT));
    }
}
