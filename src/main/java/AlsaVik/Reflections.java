package AlsaVik;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The strong items that main turns into recipes, and the rules for a strong torch that lost its
 * support: where it can stay, and where it falls to.
 */
public class Reflections {

    // The block a torch hangs on, by its data: 1: x-1, 2: x+1, 3: z-1, 4: z+1, 5: y-1.
    private static final int[][] SUPPORT = {null, {-1, 0, 0}, {1, 0, 0}, {0, 0, -1}, {0, 0, 1}, {0, -1, 0}};
    // Data tried for a torch that lost its support: the floor first.
    private static final byte[] ORDER = {5, 1, 2, 3, 4};

    public ItemStack torch, pumpkin;

    public Reflections(boolean fall, boolean pumpkins, String pumpkinName, String torchName) {
        // fall has nothing to prepare in the plain API.
        torch = named(Material.TORCH, torchName);
        // main reads the pumpkin only when pumpkins are on.
        if (pumpkins)
            pumpkin = named(Material.JACK_O_LANTERN, pumpkinName);
    }

    private static ItemStack named(Material type, String name) {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }

    /** Whether water or lava stands beside the torch at b, on one of its four sides or above it. */
    public static boolean isLiquid(Block b) {
        return b.getRelative(1, 0, 0).isLiquid() || b.getRelative(-1, 0, 0).isLiquid()
                || b.getRelative(0, 0, 1).isLiquid() || b.getRelative(0, 0, -1).isLiquid()
                || b.getRelative(0, 1, 0).isLiquid();
    }

    /**
     * The data the torch at b can keep: its own while its support is solid, else the first
     * neighbour that holds it, or 0 when none does.
     */
    public static byte isStay(Block b) {
        byte data = b.getData();
        if (data >= 1 && data <= 5 && holds(b, data))
            return data;
        for (byte d : ORDER) {
            if (holds(b, d))
                return d;
        }
        return 0;
    }

    private static boolean holds(Block b, byte data) {
        int[] s = SUPPORT[data];
        return b.getRelative(s[0], s[1], s[2]).getType().isSolid();
    }

    /** The torch that stood at b (now air) falls straight down and stands on the first solid block. */
    public void fallTorch(Block b) {
        Block below = b.getRelative(0, -1, 0);
        while (below.getY() > 0 && !below.getType().isSolid())
            below = below.getRelative(0, -1, 0);
        Block to = below.getRelative(0, 1, 0);
        to.setType(Material.TORCH);
        to.setData((byte) 5);
    }
}
