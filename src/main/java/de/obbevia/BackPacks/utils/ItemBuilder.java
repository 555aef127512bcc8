/*
 * Builds Bukkit ItemStacks through chained calls that each return the same builder. Type, amount
 * and durability are changed on the stack right away. Name, lore, enchantments and flags collect
 * in a separate ItemMeta, which reaches the stack only when build or buildSkull runs. buildSkull
 * copies the collected name, lore, enchantments and flags onto a fresh player-head meta instead of
 * attaching the builder's own meta.
 */
package de.obbevia.BackPacks.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemBuilder {

    private ItemStack stack;
    private ItemMeta meta;
    /**
     * Each constructor sets this to the builder itself; getItembuilder returns it.
     */
    public ItemBuilder itembuilder;

    public  ItemBuilder(Material material, int amount) {
        this.stack = new ItemStack(material, amount);
        // The meta is fetched once here. setMaterial later changes the stack's type but does not
        // replace this meta.
        this.meta = stack.getItemMeta();
        this.itembuilder = this;
    }

    public  ItemBuilder(Material material) {
        this.stack = new ItemStack(material, 1);
        this.meta = stack.getItemMeta();
        this.itembuilder = this;
    }

    public  ItemBuilder(Material material, String displayname) {
        this.stack = new ItemStack(material, 1);
        this.meta = stack.getItemMeta();
        setDisplayName(displayname);
        this.itembuilder = this;
    }

    public ItemBuilder setDisplayName(String displayName){
        meta.setDisplayName(displayName);
        return this;
    }

    public ItemBuilder setDurability(short durability){
        stack.setDurability(durability);
        return this;
    }

    public ItemBuilder setMaterial(Material material){
        stack.setType(material);
        return this;
    }

    public ItemBuilder setAmount(int amount){
        stack.setAmount(amount);
        return this;
    }

    public ItemBuilder addToLore(String lore){
        // An existing lore list is cast to ArrayList, extended and set back. Without existing
        // lore, a one-line list is started.
        ArrayList<String> loreList = meta.getLore() == null ? new ArrayList<>() : (ArrayList<String>) meta.getLore();
        loreList.add(lore);
        meta.setLore(loreList);
        return this;
    }

    public ItemBuilder removeFromLore(String lore){
        if(meta.getLore() == null){
            return this;
        }
        // Every line equal to the argument is dropped, so lore [A, B, A] with A gives [B]. Without
        // any lore the builder is returned unchanged.
        ArrayList<String> loreList = new ArrayList<>();
        for(String s : meta.getLore()){
            if(!s.equals(lore)){
                loreList.add(s);
            }
        }
        meta.setLore(loreList);
        return this;
    }

    public ItemBuilder setLore(String... lore){
        // Calling with no arguments sets an empty lore list. removeLore instead sets the lore to
        // null.
        meta.setLore(Arrays.asList(lore));
        return this;
    }

    public ItemBuilder removeLore(){
        meta.setLore(null);
        return this;
    }

    public ItemBuilder addEnchantment(Enchantment enchantment, int level){
        // Passing true lets the level go past the enchantment's normal maximum.
        meta.addEnchant(enchantment, level, true);
        return this;
    }

    public ItemBuilder removeEnchantments(){
        for(Enchantment enchantment : meta.getEnchants().keySet()){
            meta.removeEnchant(enchantment);
        }
        return this;
    }

    public ItemBuilder addItemFlags(ItemFlag... flag){
        meta.addItemFlags(flag);
        return this;
    }

    public ItemBuilder removeItemFlags(ItemFlag... flags){
        meta.removeItemFlags(flags);
        return this;
    }

    public ItemStack buildSkull(String owner){
        String displayname = meta.getDisplayName();
        List<String> lore = meta.getLore();
        // Only the display name, lore, enchantments and flags are carried over from the collected
        // meta.
        SkullMeta skullMeta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.PLAYER_HEAD);
        skullMeta.setOwningPlayer(Bukkit.getOfflinePlayer(owner));
        skullMeta.setDisplayName(displayname);
        skullMeta.setLore(lore);
        meta.getEnchants().forEach((enchantment, level) -> skullMeta.addEnchant(enchantment, level, true));
        skullMeta.addItemFlags(meta.getItemFlags().toArray(new ItemFlag[0]));
        stack.setItemMeta(skullMeta);
        setDurability((short)3);
        return stack;
    }

    /**
     * The builder keeps its references to the stack and meta, so calls made after build still act
     * on the same returned stack.
     */
    public ItemStack build(){
        stack.setItemMeta(meta);
        return stack;
    }

    public ItemBuilder getItembuilder() {
        return itembuilder;
    }
}
