// Stand-in for the Bukkit API (not served here).
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.inventory.ItemStack;

/** A flat world of one biome: stone below y 64, air from there up, unless changed. */
public class World {

    private final Server server;
    private final String name;
    private final Biome biome;
    private final Map<List<Integer>, Block> blocks = new HashMap<List<Integer>, Block>();
    private boolean storm;
    /** Every item dropped in this world, in order. */
    public final List<ItemStack> dropped = new ArrayList<ItemStack>();

    public World(Server server, String name, Biome biome) {
        this.server = server;
        this.name = name;
        this.biome = biome;
    }

    public String getName() {
        return name;
    }

    public Biome getBiome(int x, int z) {
        return biome;
    }

    public Block getBlockAt(int x, int y, int z) {
        List<Integer> key = Arrays.asList(x, y, z);
        Block b = blocks.get(key);
        if (b == null) {
            b = new Block(this, x, y, z, y < 64 ? Material.STONE : Material.AIR);
            blocks.put(key, b);
        }
        return b;
    }

    /** The highest y at that x and z whose block is not air. */
    public int getHighestBlockYAt(Location l) {
        int y = 255;
        while (y > 0 && getBlockAt(l.getBlockX(), y, l.getBlockZ()).getType() == Material.AIR)
            y--;
        return y;
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean storm) {
        WeatherChangeEvent e = new WeatherChangeEvent(this, storm);
        server.getPluginManager().callEvent(e);
        if (!e.isCancelled())
            this.storm = storm;
    }

    /** The stand-in has rain but no thunder. */
    public boolean isThundering() {
        return false;
    }

    public void dropItem(Location l, ItemStack item) {
        dropped.add(item.clone());
        System.out.println("drop " + item + " at " + l);
    }

    public void dropItemNaturally(Location l, ItemStack item) {
        dropItem(l, item);
    }
}
