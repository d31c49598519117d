/*
 * Drives the plugin end to end through the test server: start writes an optional config.yml,
 * builds fresh worlds and the single player, and enables every plugin found, then act feeds text
 * actions to Server.act and the asserts read block types, block data and each world's dropped
 * list. A JUnit rule gives every test its own empty folder and start builds a new Server each
 * time, so no state passes between tests. start must run before act, type or configFile, since
 * they read the server and world it sets. Time passes only through "wait N", which ticks the
 * scheduler 20 ticks per second.
 */
package AlsaVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** AlsaVik loaded by the stand-in server, used as an admin and a player would. */
public class MainTest {

    /**
     * The text one strong torch named Bright gives in a dropped list; tests compare whole list
     * strings against it.
     */
    private static final String STRONG = "1 TORCH \"Bright\" {DURABILITY=1}";

    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so configs and saved files
     * never carry over.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Server server;
    private World world;

    /** Writes config.yml when given, then starts the server. */
    private void start(String config, String... worlds) throws Exception {
        if (config != null) {
            // Server.start gives each plugin the folder named after its plugin.yml name under the
            // root, so the config must sit in root/AlsaVik to be read; with a null config this
            // folder is not made here.
            File folder = tmp.newFolder("AlsaVik");
            Files.write(new File(folder, "config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
        }
        // With no world arguments there is a single PLAINS world named world.
        server = new Server(tmp.getRoot(), worlds.length > 0 ? worlds : new String[] {"world:PLAINS"});
        server.start();
        // world is always the first listed world, even after a "go" action moves the player
        // elsewhere.
        world = server.getWorlds().get(0);
    }

    /**
     * Lines run in order; an unknown action throws IllegalArgumentException and fails the test.
     */
    private void act(String... lines) {
        for (String line : lines)
            server.act(line);
    }

    /**
     * Reads the first world only, so tests that moved the player with "go" call server.getWorld
     * instead.
     */
    private Material type(int x, int y, int z) {
        return world.getBlockAt(x, y, z).getType();
    }

    private String configFile() throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), "AlsaVik/config.yml").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void enableWritesEveryOptionAndSetsWrongTypesBack() throws Exception {
        // The "Server" logger's output is captured in memory, and the handler is removed in
        // finally so later tests do not keep writing into this stream.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler h = new StreamHandler(log, new SimpleFormatter());
        Logger.getLogger("Server").addHandler(h);
        try {
            // drop-delay holds a word where a number is wanted and strong-torch holds a number
            // where a section is wanted; the asserts expect both reset to defaults and the two
            // world names saved in lower case.
            start("poor-torch:\n  drop-delay: soon\nstrong-torch: 3\n", "Main:PLAINS", "Nether:HELL");
        } finally {
            Logger.getLogger("Server").removeHandler(h);
        }
        String yml = configFile();
        // Each check is a substring match, so it proves a key and value are present somewhere in
        // the file but not which section holds them.
        for (String option : new String[] {"enable: true", "drop-material: STICK", "rain-drop: true", "drop-delay: 15",
                "craft-material: GLOWSTONE_DUST", "craft-amount: 4", "torch-fall: true", "water-drop: false",
                "water-fix: true", "name: §6Светофакел", "craft-material: GOLD_INGOT", "name: §bСверхтыква",
                "fade-delay: 35", "worlds:\n- main\n- nether"})
            assertTrue(option, yml.contains(option));
        // StreamHandler buffers its output, so it must be flushed before the bytes are read.
        h.flush();
        assertTrue(log.toString("UTF-8").contains("[AlsaVik]: enabled."));
    }

    @Test
    public void disabledByConfigDoesNothing() throws Exception {
        // The file is still written with defaults, but crafting gives nothing and a torch outlasts
        // the 30 seconds that burn out one elsewhere.
        start("enable: false\n");
        assertTrue(configFile().contains("drop-delay: 15"));
        act("craft GLOWSTONE_DUST STICK");
        // The hand starts empty and a failed craft leaves it as it is, so null means no recipe
        // matched.
        assertNull(server.getPlayer().getItemInHand());
        act("hold TORCH", "place 0 64 0", "wait 30");
        assertEquals(Material.TORCH, type(0, 64, 0));
    }

    @Test
    public void craftsStrongTorches() throws Exception {
        start("strong-torch:\n  name: Bright\n");
        // Rows top to bottom, dust over stick; the result expected is a stack of four named
        // torches.
        act("craft GLOWSTONE_DUST STICK");
        assertEquals("4 TORCH \"Bright\" {DURABILITY=1}", server.getPlayer().getItemInHand().toString());
    }

    @Test
    public void craftsGyperPumpkins() throws Exception {
        start("gyper-pumpkin:\n  name: Gold\n");
        act("craft GOLD_INGOT JACK_O_LANTERN");
        assertEquals("1 JACK_O_LANTERN \"Gold\" {DURABILITY=1}", server.getPlayer().getItemInHand().toString());
    }

    @Test
    public void poorTorchBurnsOutOnlyInListedWorlds() throws Exception {
        start("worlds:\n- world\n", "world:PLAINS", "other:PLAINS");
        // Default drop-delay is 15 seconds: at 10 the torch still stands, at 16 it is gone and one
        // stick has dropped.
        act("hold TORCH", "place 0 64 0", "wait 10");
        assertEquals(Material.TORCH, type(0, 64, 0));
        act("wait 6");
        assertEquals(Material.AIR, type(0, 64, 0));
        assertEquals("[1 STICK]", world.dropped.toString());
        // Placing never uses up the held item, so the same torch goes into the unlisted world,
        // where it stays for 30 seconds.
        act("go other", "place 0 64 0", "wait 30");
        assertEquals(Material.TORCH, server.getWorld("other").getBlockAt(0, 64, 0).getType());
    }

    @Test
    public void dropMaterialAirDropsNothing() throws Exception {
        start("poor-torch:\n  drop-material: AIR\n");
        // The empty list covers both ways a poor torch ends: the one broken by hand and the one
        // that burns out after 16 seconds.
        act("hold TORCH", "place 0 64 0", "place 1 64 0", "break 1 64 0", "wait 16");
        assertEquals(Material.AIR, type(0, 64, 0));
        assertTrue(world.dropped.isEmpty());
    }

    @Test
    public void strongTorchStaysAndGivesItselfBack() throws Exception {
        start("strong-torch:\n  name: Bright\n  torch-fall: false\n");
        // A poor torch placed and broken in creative first, at the spot the strong torch takes
        // next, so the test also expects nothing left over from it to remove the strong one.
        act("mode creative", "hold TORCH", "place 0 64 0", "break 0 64 0", "mode survival");
        act("craft GLOWSTONE_DUST STICK", "place 0 64 0", "wait 60");
        assertEquals(Material.TORCH, type(0, 64, 0));
        // Breaking the stone below in creative drops no stone, but the torch it held breaks
        // through the physics update, which drops regardless of game mode; that gives the second
        // strong torch.
        act("break 0 64 0", "place 0 64 0", "mode creative", "break 0 63 0");
        assertEquals("[" + STRONG + ", " + STRONG + "]", world.dropped.toString());
    }

    @Test
    public void breakingPoorTorchGivesDropMaterialButNotInCreative() throws Exception {
        start(null);
        // A poor torch broken in survival gives a stick instead of itself; in creative the list
        // stays at one stick.
        act("hold TORCH", "place 0 64 0", "break 0 64 0");
        assertEquals("[1 STICK]", world.dropped.toString());
        act("mode creative", "place 0 64 0", "break 0 64 0");
        assertEquals("[1 STICK]", world.dropped.toString());
    }

    @Test
    public void rainPutsOutTorchPlacedUnderOpenSkyOnly() throws Exception {
        start(null, "world:PLAINS", "sand:DESERT");
        // The stone at 1 70 0 covers 1 64 0, so with the storm on only the torch at 0 64 0 goes
        // out at once, dropping a stick.
        act("hold STONE", "place 1 70 0", "storm on", "hold TORCH", "place 0 64 0", "place 1 64 0");
        assertEquals(Material.AIR, type(0, 64, 0));
        assertEquals("[1 STICK]", world.dropped.toString());
        // The storm in the DESERT world leaves the new torch standing.
        act("go sand", "storm on", "place 0 64 0");
        assertEquals(Material.TORCH, server.getWorld("sand").getBlockAt(0, 64, 0).getType());
        // The scheduler serves all worlds, so the covered torch back in the first world still
        // burns out on its timer while the player is away.
        act("wait 16");
        assertEquals(Material.AIR, type(1, 64, 0));
    }

    @Test
    public void rainStartingPutsOutUncoveredTimedTorches() throws Exception {
        start(null);
        act("hold STONE", "place 1 70 0", "hold TORCH", "place 0 64 0", "place 1 64 0", "place 2 64 0");
        // Flow onto 2 64 0 drops that torch itself before the storm begins, which is why the torch
        // comes first in the dropped list and the stick second.
        act("hold WATER", "place 3 64 0", "flow 3 64 0 2 64 0", "storm on");
        assertEquals(Material.AIR, type(0, 64, 0));
        assertEquals(Material.TORCH, type(1, 64, 0));
        // The torch water took is not put out again: no second drop.
        assertEquals(Material.WATER, type(2, 64, 0));
        assertEquals("[1 TORCH, 1 STICK]", world.dropped.toString());
        act("wait 16");
        assertEquals(Material.AIR, type(1, 64, 0));
    }

    @Test
    public void plainPumpkinsFadeGyperPumpkinsStay() throws Exception {
        start("gyper-pumpkin:\n  name: Gold\n");
        // The jack-o'-lantern broken in survival is expected to drop a plain pumpkin; the one
        // broken in creative drops nothing.
        act("hold JACK_O_LANTERN", "place 0 64 0", "place 1 64 0", "break 1 64 0");
        act("mode creative", "place 2 64 0", "break 2 64 0", "mode survival");
        act("craft GOLD_INGOT JACK_O_LANTERN", "place 2 64 0", "wait 36");
        // After 36 seconds, past the default 35-second fade-delay, the plain one has become a
        // pumpkin while the crafted one stays lit.
        assertEquals(Material.PUMPKIN, type(0, 64, 0));
        assertEquals(Material.JACK_O_LANTERN, type(2, 64, 0));
        act("break 2 64 0");
        assertEquals("[1 PUMPKIN, 1 JACK_O_LANTERN \"Gold\" {DURABILITY=1}]", world.dropped.toString());
    }

    @Test
    public void waterSpreadsAroundStrongTorchAndWashesPoorOnes() throws Exception {
        start(null);
        // Water flowing onto the strong torch is expected to leave it in place and fill the three
        // other sides of the source instead.
        act("craft GLOWSTONE_DUST STICK", "place 1 64 0", "hold WATER", "place 0 64 0", "flow 0 64 0 1 64 0");
        assertEquals(Material.TORCH, type(1, 64, 0));
        for (int[] p : new int[][] {{-1, 64, 0}, {0, 64, 1}, {0, 64, -1}}) {
            assertEquals(Material.WATER, type(p[0], p[1], p[2]));
            // Data 1 is the source's data 0 plus one, as Server.flow gives water it places.
            assertEquals(1, world.getBlockAt(p[0], p[1], p[2]).getData());
        }
        // Water takes a poor torch, and the drop is the torch itself rather than a stick.
        act("hold TORCH", "place 5 64 0", "flow 0 64 0 5 64 0");
        assertEquals(Material.WATER, type(5, 64, 0));
        assertEquals("[1 TORCH]", world.dropped.toString());
    }

    @Test
    public void waterDropLetsWaterTakeStrongTorches() throws Exception {
        start("strong-torch:\n  water-drop: true\n  name: Bright\n");
        act("craft GLOWSTONE_DUST STICK", "place 1 64 0", "hold WATER", "place 0 64 0", "flow 0 64 0 1 64 0");
        // With water-drop on, water takes the strong torch and drops it, and no water spreads
        // around it.
        assertEquals(Material.WATER, type(1, 64, 0));
        assertEquals(Material.AIR, type(-1, 64, 0));
        assertEquals("[" + STRONG + "]", world.dropped.toString());
    }

    @Test
    public void strongTorchWithoutSupportSticksOrFallsPoorOneBreaks() throws Exception {
        start(null);
        act("mode creative", "hold STONE", "place 0 65 0", "place 5 64 0", "place 4 65 0", "place 10 65 0");
        // Data 1 hangs each torch on the block at x-1: the torches at 1, 5 and 11 hang on the
        // stones at 0, 4 and 10.
        act("craft GLOWSTONE_DUST STICK", "place 1 65 0 1", "place 5 65 0 1", "hold TORCH", "place 11 65 0 1");
        // Expected: the strong torch at x 1 has no floor at y 64, so it drops to 1 64 0 on the
        // stone at y 63 with data 5; the one at x 5 stays on the stone below it with data 5; the
        // poor torch at x 11 breaks and drops a stick.
        act("break 0 65 0", "break 4 65 0", "break 10 65 0");
        assertEquals(Material.AIR, type(1, 65, 0));
        assertEquals(Material.TORCH, type(1, 64, 0));
        assertEquals(5, world.getBlockAt(1, 64, 0).getData());
        assertEquals(Material.TORCH, type(5, 65, 0));
        assertEquals(5, world.getBlockAt(5, 65, 0).getData());
        assertEquals(Material.AIR, type(11, 65, 0));
        assertEquals("[1 STICK]", world.dropped.toString());
    }

    @Test
    public void disableRevertsPendingTorchesAndPumpkins() throws Exception {
        start(null);
        act("hold TORCH", "place 0 64 0", "hold JACK_O_LANTERN", "place 1 64 0");
        // Disabling is expected to settle pending work at once: the timed torch goes with its
        // stick and the jack-o'-lantern turns back into a pumpkin.
        server.stop();
        assertEquals(Material.AIR, type(0, 64, 0));
        assertEquals(Material.PUMPKIN, type(1, 64, 0));
        assertEquals("[1 STICK]", world.dropped.toString());
    }
}
