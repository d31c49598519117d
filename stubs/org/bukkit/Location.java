// Stand-in for the Bukkit API (not served here).
package org.bukkit;

public class Location {

    private final World world;
    private final int x, y, z;

    public Location(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getBlockX() {
        return x;
    }

    public int getBlockZ() {
        return z;
    }

    @Override
    public String toString() {
        // Bukkit's Location prints its named fields; this prints world name and coordinates only.
        return world.getName() + " " + x + " " + y + " " + z;
    }
}
