// Stand-in for the Bukkit API (not served here).
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private int amount = 1;
    private final Map<Enchantment, Integer> enchantments = new HashMap<Enchantment, Integer>();
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Live map here; Bukkit returns an unmodifiable copy.
     */
    public Map<Enchantment, Integer> getEnchantments() {
        return enchantments;
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    /**
     * Returns the live meta here; Bukkit returns a copy, needing setItemMeta.
     */
    public ItemMeta getItemMeta() {
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }

    @Override
    public ItemStack clone() {
        ItemStack c = new ItemStack(type);
        c.amount = amount;
        c.enchantments.putAll(enchantments);
        c.meta.setDisplayName(meta.getDisplayName());
        return c;
    }

    @Override
    public String toString() {
        return amount + " " + type + (meta.getDisplayName() == null ? "" : " \"" + meta.getDisplayName() + "\"")
                + (enchantments.isEmpty() ? "" : " " + enchantments);
    }
}
