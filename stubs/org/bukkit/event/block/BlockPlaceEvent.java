// Stand-in for the Bukkit API (not served here).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent {

    private final ItemStack itemInHand;

    /**
     * Bukkit's constructor also needs the player and more.
     */
    public BlockPlaceEvent(Block placed, ItemStack itemInHand) {
        super(placed);
        this.itemInHand = itemInHand;
    }

    public Block getBlockPlaced() {
        return getBlock();
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }
}
