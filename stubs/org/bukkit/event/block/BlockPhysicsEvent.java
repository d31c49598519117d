// Stand-in for the Bukkit API (not served here).
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockPhysicsEvent extends BlockEvent {

    public BlockPhysicsEvent(Block block) {
        super(block);
    }
}
