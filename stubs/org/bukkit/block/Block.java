// Stand-in for the Bukkit API (not served here).
package org.bukkit.block;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/** One block; its world hands out the same object for the same coordinates. */
public class Block {

    private final World world;
    private final int x, y, z;
    private Material type;
    private byte data;

    public Block(World world, int x, int y, int z, Material type) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        setType(type);
    }

    public World getWorld() {
        return world;
    }

    public int getY() {
        return y;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Biome getBiome() {
        return world.getBiome(x, z);
    }

    public Block getRelative(int dx, int dy, int dz) {
        return world.getBlockAt(x + dx, y + dy, z + dz);
    }

    public Material getType() {
        return type;
    }

    public int getTypeId() {
        return type.getId();
    }

    public byte getData() {
        return data;
    }

    public void setData(byte data) {
        this.data = data;
    }

    public void setType(Material type) {
        setTypeIdAndData(type.getId(), (byte) 0, true);
    }

    public void setTypeId(int id) {
        setTypeIdAndData(id, (byte) 0, true);
    }

    /** applyPhysics changes nothing here: the server fires physics itself. */
    public void setTypeIdAndData(int id, byte data, boolean applyPhysics) {
        type = Material.getMaterial(id);
        this.data = data;
    }

    public boolean isLiquid() {
        return type == Material.WATER || type == Material.STATIONARY_WATER;
    }

    /** What breaking drops, the block's own item: a new list each call. */
    public List<ItemStack> getDrops() {
        List<ItemStack> drops = new ArrayList<ItemStack>();
        if (type != Material.AIR && !isLiquid())
            drops.add(new ItemStack(type));
        return drops;
    }
}
