// Stand-in for the Bukkit API (not served here).
package org.bukkit;

/** Materials with Minecraft's numeric ids, and whether a block of them is solid. */
public enum Material {
    AIR(0, false), STONE(1, true), WATER(8, false), STATIONARY_WATER(9, false), TORCH(50, false),
    PUMPKIN(86, true), JACK_O_LANTERN(91, true), GOLD_INGOT(266, false), STICK(280, false),
    GLOWSTONE_DUST(348, false);

    private final int id;
    private final boolean solid;

    Material(int id, boolean solid) {
        this.id = id;
        this.solid = solid;
    }

    public int getId() {
        return id;
    }

    public boolean isSolid() {
        return solid;
    }

    public static Material getMaterial(int id) {
        for (Material m : values()) {
            if (m.id == id)
                return m;
        }
        return null;
    }

    /** null for a name it does not know. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
