// Stand-in for the Bukkit API (not served here).
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/** The one player of the stand-in server. */
public class Player {

    private World world;
    private GameMode gameMode = GameMode.SURVIVAL;
    private ItemStack itemInHand;

    public Player(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    /**
     * Bukkit's Player has no setWorld; there a player changes world by teleport.
     */
    public void setWorld(World world) {
        this.world = world;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public void setItemInHand(ItemStack itemInHand) {
        this.itemInHand = itemInHand;
    }
}
