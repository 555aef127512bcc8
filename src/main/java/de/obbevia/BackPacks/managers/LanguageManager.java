/*
 * Maps a message key to display text in German or English, with the language read from
 * plugin.getLanguage() on every call, so a change takes effect without a new instance. Keys are
 * compared one by one against fixed literals; an unknown key yields an error text that contains
 * it, and a language other than DE or EN yields a generic error text without the key. The
 * "backpack" text doubles as the title that marks backpack windows.
 */
package de.obbevia.BackPacks.managers;

import de.obbevia.BackPacks.BackPacks;

/**
 * Holds no state beyond the plugin reference, so the shown callers create a fresh instance for
 * each lookup.
 */
public class LanguageManager {

    private final BackPacks plugin;

    public LanguageManager(BackPacks plugin) {
        this.plugin = plugin;
    }

    /**
     * Results include their colour codes, ready to send in chat or use as a window title or item
     * name.
     */
    public String getMessage(String message) {
        // DE and EN match case-insensitively, so "de" or "En" also select a table.
        if (plugin.getLanguage().equalsIgnoreCase("DE")) {
            // Because backpack windows are recognised by this title, if the language setting
            // changes while one is open its title no longer matches and its close is not cached.
            if (message == "backpack") return "§6Rucksack";
            if (message == "backpack_noperm") return "§cDu hast keine Rechte dafür!";
            if (message == "backpack_notexist") return "§7Dieser Rucksack existiert nicht!";
            if (message == "backpack_save_error") return "§cFehler! Es ist ein Fehler beim speichern deines Rucksacks augetreten!";
            if (message == "backpack_command_help_1") return "§7Nutze /backpack recipe!";
            if (message == "backpack_command_help_2") return "§7Nutze /backpack info!";
            if (message == "backpack_command_help_3") return "§7Nutze /backpack color!";
            if (message == "backpack_command_recipe_gui") return "§6Rucksack Rezept";
            if (message == "backpack_command_info") return "§7wurde von §6Alex Sample §7entwickelt";
            if (message == "backpack_command_color_error") return "§7Dein §6Rucksack §7muss in der Mainhand sein!";
            if (message == "backpack_command_color_gui") return "§6Farbwahl";
            if (message == "backpack_command_color_magenta") return "§7Magenta";
            if (message == "backpack_command_color_yellow") return "§7Gelb";
            if (message == "backpack_command_color_red") return "§7Rot";
            if (message == "backpack_command_color_brown") return "§7Braun";
            if (message == "backpack_command_color_white") return "§7Weiß";
            if (message == "backpack_command_color_blue") return "§7Blau";
            if (message == "backpack_command_color_green") return "§7Grün";
            if (message == "backpacksee_command_syntax") return "§7Nutze /backpacksee <UUID>!";
            if (message == "backpack_command_clear_success") return "§7Der Rucksack wurde erfolgreich geleert!";
            if (message == "backpack_command_clear_error") return "§7Beim leeren des Rucksacks ist ein Fehler ausgetreten!";
            // Sent by getBackPack when stored contents do not fit the configured size.
            if (message == "backpack_size_error") return "§cEin Fehler ist aufgetreten! Bitte lösche die Datenbank.";
            // Reached for any key not listed above; the key is echoed in brackets to identify it.
            return "§cMessage doesnt exit! [" + message + "]";
        } else if (plugin.getLanguage().equalsIgnoreCase("EN")) {
            if (message == "backpack") return "§6Backpack";
            if (message == "backpack_noperm") return "§cYou dont have any permission!";
            if (message == "backpack_notexist") return "§7This backpack doesnt exist!";
            if (message == "backpack_save_error") return "§cError! There was an error saving your backpack!";
            if (message == "backpack_command_help_1") return "§7Use /backpack recipe!";
            if (message == "backpack_command_help_2") return "§7Use /backpack info!";
            if (message == "backpack_command_help_3") return "§7Use /backpack color!";
            if (message == "backpack_command_recipe_gui") return "§6Backpack recipe";
            if (message == "backpack_command_info") return "§7was developed by §6Alex Sample";
            if (message == "backpack_command_color_error") return "§7Your §6backpack §7has to be in your mainhand!";
            if (message == "backpack_command_color_gui") return "§6Color option";
            if (message == "backpack_command_color_magenta") return "§7Magenta";
            if (message == "backpack_command_color_yellow") return "§7Yellow";
            if (message == "backpack_command_color_red") return "§7Red";
            if (message == "backpack_command_color_brown") return "§7Brown";
            if (message == "backpack_command_color_white") return "§7White";
            if (message == "backpack_command_color_blue") return "§7Blue";
            if (message == "backpack_command_color_green") return "§7Green";
            if (message == "backpacksee_command_syntax") return "§7Use /backpacksee <UUID>!";
            if (message == "backpack_command_clear_success") return "§7The backpack was cleared successfully!";
            if (message == "backpack_command_clear_error") return "§7An error occurred at clearing the backpack!";
            if (message == "backpack_size_error") return "§cAn error has occurred! Please delete your database.";
            // Same unknown-key fallback as the German table.
            return "§cMessage doesnt exit! [" + message + "]";
        } else {
            // Any unsupported language code ends here, whatever the key.
            return "§cMessage doesnt exits!";
        }
    }
}
