// Stand-in for the Bukkit API (not served here).
package org.bukkit.event.block;

import org.bukkit.block.Block;

/** Liquid flowing from getBlock() into getToBlock(). */
public class BlockFromToEvent extends BlockEvent {

    private final Block to;

    public BlockFromToEvent(Block from, Block to) {
        super(from);
        this.to = to;
    }

    public Block getToBlock() {
        return to;
    }
}
