// Stand-in for the Bukkit server, the plug-in's host, which is not rebuilt here: flat worlds, one
// player, a tick clock advanced on demand, and the events a server fires around what that player does.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's Server is an interface; here it is a class built directly from its worlds, with exactly
 * one player.
 */
public class Server {

    // The six neighbours of a block. Entries 1 to 5 are also the block a torch of that data hangs on.
    private static final int[][] FACES = {{0, 1, 0}, {-1, 0, 0}, {1, 0, 0}, {0, 0, -1}, {0, 0, 1}, {0, -1, 0}};
    private static final Logger LOGGER = Logger.getLogger("Server");

    private final File pluginsFolder;
    private final List<World> worlds = new ArrayList<World>();
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
    private final List<ShapedRecipe> recipes = new ArrayList<ShapedRecipe>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager(scheduler);
    private final Player player;

    /** Worlds as NAME:BIOME; the player stands in the first, in survival, hand empty. */
    public Server(File pluginsFolder, String... worlds) {
        this.pluginsFolder = pluginsFolder;
        for (String w : worlds) {
            String[] nameBiome = w.split(":");
            this.worlds.add(new World(this, nameBiome[0], Biome.valueOf(nameBiome[1])));
        }
        player = new Player(this.worlds.get(0));
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public World getWorld(String name) {
        for (World w : worlds) {
            if (w.getName().equals(name))
                return w;
        }
        return null;
    }

    public Logger getLogger() {
        return LOGGER;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Bukkit's addRecipe takes any Recipe and returns whether it was added; this one takes shaped
     * recipes only and returns nothing.
     */
    public void addRecipe(ShapedRecipe recipe) {
        recipes.add(recipe);
    }

    /** Loads each plugin.yml on the class path and enables its main class. */
    public void start() throws Exception {
        // Bukkit loads plugin jars from the plugins folder; here each plugin.yml on the class path
        // is used, with no check of dependencies or load order.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Enumeration<URL> ymls = loader.getResources("plugin.yml");
        while (ymls.hasMoreElements()) {
            Map<String, Object> yml;
            try (InputStream in = ymls.nextElement().openStream()) {
                yml = new Yaml().load(in);
            }
            JavaPlugin p = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
            p.init(this, new File(pluginsFolder, (String) yml.get("name")));
            plugins.add(p);
            pluginManager.enablePlugin(p);
        }
    }

    public void stop() {
        for (JavaPlugin p : plugins)
            pluginManager.disablePlugin(p);
    }

    /** One action of the player, such as "place 0 64 0"; see main. */
    public void act(String line) {
        String[] a = line.trim().split("\\s+");
        switch (a[0]) {
            case "go":
                player.setWorld(getWorld(a[1]));
                break;
            case "mode":
                player.setGameMode(GameMode.valueOf(a[1].toUpperCase()));
                break;
            case "hold":
                player.setItemInHand(new ItemStack(Material.valueOf(a[1])));
                break;
            case "craft":
                Material[] rows = new Material[a.length - 1];
                for (int i = 1; i < a.length; i++)
                    rows[i - 1] = Material.valueOf(a[i]);
                ItemStack result = craft(rows);
                if (result != null)
                    player.setItemInHand(result);
                System.out.println(result == null ? "no recipe" : "craft " + result);
                break;
            case "place":
                place(block(a, 1), a.length > 4 ? Byte.parseByte(a[4]) : -1);
                break;
            case "break":
                breakBlock(block(a, 1));
                break;
            case "flow":
                flow(block(a, 1), block(a, 4));
                break;
            case "storm":
                player.getWorld().setStorm(a[1].equals("on"));
                break;
            case "wait":
                scheduler.tick(20L * Integer.parseInt(a[1]));
                break;
            case "look":
                Block b = block(a, 1);
                System.out.println("look " + b.getType() + " " + b.getData());
                break;
            default:
                throw new IllegalArgumentException("unknown action");
        }
    }

    private Block block(String[] a, int i) {
        return player.getWorld().getBlockAt(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    /** The result of the shaped recipe whose rows, top to bottom, hold these materials. */
    private ItemStack craft(Material... rows) {
        for (ShapedRecipe r : recipes) {
            List<Material> held = new ArrayList<Material>();
            for (String row : r.getShape()) {
                for (char c : row.toCharArray())
                    held.add(r.getIngredientMap().get(c));
            }
            if (held.equals(Arrays.asList(rows)))
                return r.getResult();
        }
        return null;
    }

    /** Sets the block from the hand's item (a torch on the floor, data 5, unless data is given). */
    private void place(Block b, int data) {
        // Unlike Bukkit in survival, placing never takes the item from the hand, and the block is
        // replaced whatever it held.
        ItemStack hand = player.getItemInHand();
        if (hand == null)
            throw new IllegalStateException("nothing in hand");
        Material oldType = b.getType();
        byte oldData = b.getData();
        if (data < 0)
            data = hand.getType() == Material.TORCH ? 5 : 0;
        b.setTypeIdAndData(hand.getType().getId(), (byte) data, true);
        BlockPlaceEvent e = new BlockPlaceEvent(b, hand);
        pluginManager.callEvent(e);
        if (e.isCancelled())
            b.setTypeIdAndData(oldType.getId(), oldData, true);
    }

    private void breakBlock(Block b) {
        BlockBreakEvent e = new BlockBreakEvent(b, player);
        pluginManager.callEvent(e);
        if (e.isCancelled())
            return;
        if (b.getType() != Material.AIR) {
            if (player.getGameMode() != GameMode.CREATIVE)
                drop(b);
            b.setType(Material.AIR);
        }
        for (int[] f : FACES)
            physics(b.getRelative(f[0], f[1], f[2]));
    }

    /** Unless a listener cancels it, a torch whose support is not solid breaks. */
    private void physics(Block b) {
        BlockPhysicsEvent e = new BlockPhysicsEvent(b);
        pluginManager.callEvent(e);
        // Only a torch reacts to a physics update here, and only to its support; Bukkit applies
        // physics to every kind of block.
        if (e.isCancelled() || b.getType() != Material.TORCH)
            return;
        int[] f = FACES[b.getData()];
        if (!b.getRelative(f[0], f[1], f[2]).getType().isSolid()) {
            drop(b);
            b.setType(Material.AIR);
        }
    }

    /** Unless a listener cancels it, water breaks what is in its way and fills it, data one higher. */
    private void flow(Block from, Block to) {
        // Water here fills the target whatever it holds, even a solid block, and moves only when
        // the flow action asks; in Bukkit, water flows by itself and never into solid blocks.
        BlockFromToEvent e = new BlockFromToEvent(from, to);
        pluginManager.callEvent(e);
        if (e.isCancelled())
            return;
        drop(to);
        to.setTypeIdAndData(from.getTypeId(), (byte) (from.getData() + 1), true);
    }

    private void drop(Block b) {
        for (ItemStack item : b.getDrops())
            b.getWorld().dropItemNaturally(b.getLocation(), item);
    }

    /** Worlds from the arguments as NAME:BIOME; one action a line from standard input until "stop". */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        Server server = new Server(new File("plugins"), args.length > 0 ? args : new String[] {"world:PLAINS"});
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            try {
                server.act(line);
            } catch (Exception e) {
                System.out.println("cannot do \"" + line.trim() + "\": " + e);
            }
        }
        server.stop();
    }
}
