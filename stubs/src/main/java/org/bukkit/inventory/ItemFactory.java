/* Stand-in for Bukkit's ItemFactory: fresh item meta of a material. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemFactory {

    public ItemMeta getItemMeta(Material material) {
        return new ItemStack(material).getItemMeta();
    }
}
