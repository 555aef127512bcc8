/* Stand-in for Bukkit's ItemStack: type, amount and meta; getItemMeta hands out a copy that setItemMeta stores. */
package org.bukkit.inventory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

/**
 * Without equals or hashCode, stacks compare by identity here; Bukkit's ItemStack compares type,
 * amount and meta.
 */
public class ItemStack {

    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public ItemMeta getItemMeta() {
        // Gives fresh meta even for AIR; Bukkit returns null for AIR.
        return meta != null ? meta.clone() : type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        // Always true here; Bukkit returns false when the meta does not suit the material.
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.durability = durability;
        copy.setItemMeta(meta);
        return copy;
    }

    /** The map that a YamlConfiguration saves: type, amount and the meta's name, lore and head skin. */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("==", "org.bukkit.inventory.ItemStack");
        map.put("type", type.name());
        map.put("amount", amount);
        if (meta != null && meta.getDisplayName() != null) {
            map.put("name", meta.getDisplayName());
        }
        if (meta != null && meta.hasLore()) {
            map.put("lore", meta.getLore());
        }
        if (meta instanceof SkullMeta skull && skull.getOwnerProfile() != null && skull.getOwnerProfile().getTextures().getSkin() != null) {
            map.put("skin", skull.getOwnerProfile().getTextures().getSkin().toString());
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> map) {
        // A missing amount throws here; Bukkit's deserialize defaults it to 1.
        ItemStack stack = new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"));
        if (map.containsKey("name") || map.containsKey("lore") || map.containsKey("skin")) {
            ItemMeta meta = stack.getItemMeta();
            meta.setDisplayName((String) map.get("name"));
            meta.setLore((List<String>) map.get("lore"));
            if (map.get("skin") != null && meta instanceof SkullMeta skull) {
                PlayerProfile profile = new PlayerProfile(UUID.randomUUID());
                try {
                    profile.getTextures().setSkin(new URL((String) map.get("skin")));
                } catch (MalformedURLException exception) {
                    throw new IllegalArgumentException(exception);
                }
                skull.setOwnerProfile(profile);
            }
            stack.setItemMeta(meta);
        }
        return stack;
    }

    @Override
    public String toString() {
        Map<String, Object> map = serialize();
        map.remove("==");
        return map.toString();
    }
}
