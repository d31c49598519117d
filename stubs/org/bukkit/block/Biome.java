// Stand-in for the Bukkit API (not served here).
package org.bukkit.block;

public enum Biome {
    PLAINS, SKY, DESERT, FROZEN_RIVER, FROZEN_OCEAN, HELL, ICE_PLAINS, ICE_MOUNTAINS, TAIGA, TAIGA_HILLS,
    DESERT_HILLS
}
