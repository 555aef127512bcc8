/* Stand-in for Bukkit's PluginDescriptionFile: name, version, main class and commands of plugin.yml. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class PluginDescriptionFile {

    private final Map<?, ?> map;

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        try {
            // Only presence is checked; Bukkit also rejects names with characters other than
            // letters, digits, space, underscore, dot and dash.
            if (!(new Yaml().load(stream) instanceof Map<?, ?> yaml) || yaml.get("name") == null || yaml.get("version") == null || yaml.get("main") == null) {
                throw new InvalidDescriptionException("plugin.yml needs name, version and main");
            }
            this.map = yaml;
        } catch (YAMLException exception) {
            throw new InvalidDescriptionException("plugin.yml is not valid YAML: " + exception.getMessage());
        }
    }

    public String getName() {
        return map.get("name").toString();
    }

    public String getVersion() {
        return map.get("version").toString();
    }

    public String getMain() {
        return map.get("main").toString();
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return map.get("commands") == null ? Map.of() : (Map<String, Map<String, Object>>) map.get("commands");
    }
}
