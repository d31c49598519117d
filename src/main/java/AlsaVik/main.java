/*
 * A Bukkit plugin that adds a crafted torch and, optionally, a crafted jack-o'-lantern, both
 * marked with a level-1 DURABILITY enchantment, and makes plain torches and jack-o'-lanterns
 * temporary. onEnable reads the config into fields, registers the recipes, registers this object
 * as the event listener and starts a Remover task. Placing an unmarked torch or lantern adds the
 * block to killTorches or killPumpkins and schedules it in Remover. When its delay runs out, the
 * torch becomes air and drops dropMaterial, and the lantern turns back into a pumpkin. The break,
 * water-flow, physics and weather handlers check those lists to choose between dropping the marked
 * item, dropping dropMaterial, or leaving normal behaviour alone, and each acts only in the
 * configured worlds.
 */
package AlsaVik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener {

    /**
     * Blocks placed from unmarked items that are waiting to expire; public so the inner runnables
     * reach them through their plugin reference. An entry may outlive its block, so every user
     * checks the block's current type before acting on it.
     */
    public List<Block> killTorches = new ArrayList<Block>();
    public List<Block> killPumpkins = new ArrayList<Block>();
    /**
     * torchTimeout and pumpkinTimeout count Remover runs, one every 20 server ticks, so drop-delay
     * 15 removes a torch about 15 runs after placing.
     */
    private int amount, torchTimeout, pumpkinTimeout;
    /**
     * dropMaterial AIR means nothing is dropped; every drop site checks for AIR before creating
     * the stack.
     */
    private Material dropMaterial, pumpkinMaterial, torchMaterial;
    private boolean rainDrop, waterDrop, fixWater, fall, oldSystem, pumpkins;
    /**
     * One-item copies of the marked items, dropped when an unlisted torch or lantern is broken or
     * washed away; pumpkin is only assigned when pumpkins is true.
     */
    private ItemStack pumpkin, torch;
    /**
     * Holds lowercased world names; every handler lowercases the world's name before looking it up
     * here.
     */
    private List<String> worlds = new ArrayList<String>();
    private String torchName, pumpkinName;
    /**
     * Built after initConfig, because it receives the fall and pumpkins flags and both display
     * names; it supplies the base items and the static torch-support helpers.
     */
    private Reflections ref;
    private Remover remover;

    @Override
    public void onEnable() {
        oldSystem = true;
        // initConfig runs before the enable check because it fills in missing keys and saves; a
        // missing "enable" key is written as true, so a fresh install starts enabled.
        initConfig(getConfig());
        if (!getConfig().getBoolean("enable")) {
            // Returning here skips the recipes, the listener and the task, so no handler ever runs
            // while disabled.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        // Инициализируем API отражения
        ref = new Reflections(fall, pumpkins, pumpkinName, torchName);
        // Подготавливаем торчи
        torch = ref.torch.clone();
        // The enchantment is the marker that onPlace reads from the held item to tell a crafted
        // torch from a plain one; the unsafe variant allows it on any item type.
        torch.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
        // Set before the recipe is built so that one craft yields amount torches, 4 by default.
        torch.setAmount(amount);
        ShapedRecipe res = new ShapedRecipe(torch);
        // A single column, craft material above a stick; with the defaults that is glowstone dust
        // over a stick.
        res.shape("m", "s");
        res.setIngredient('m', torchMaterial);
        res.setIngredient('s', Material.STICK);
        getServer().addRecipe(res);
        // Предметы высших тыкв
        if (pumpkins) {
            pumpkin = ref.pumpkin.clone();
            pumpkin.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
            res = new ShapedRecipe(pumpkin);
            // The craft material goes above an existing jack-o'-lantern, gold ingot by default.
            res.shape("i", "p");
            res.setIngredient('i', pumpkinMaterial);
            res.setIngredient('p', Material.JACK_O_LANTERN);
            getServer().addRecipe(res);
            // Копия в одну штуку для дропа
            pumpkin = pumpkin.clone();
            pumpkin.setAmount(1);
        }

        // Регистрируем события
        getServer().getPluginManager().registerEvents(this, this);
        // The recipe already holds the full stack, so drops from here on use a fresh one-item
        // clone.
        torch = torch.clone();
        torch.setAmount(1);
        // Запускаем таск, который будет проверять - пора ли убить блок, или подождать.
        remover = new Remover(this);
        // First run after 20 ticks, then every 20 ticks; each run advances Remover's clock by
        // exactly one.
        getServer().getScheduler().runTaskTimer(this, remover, 20L, 20L);
        // Отправляем данные на сайт статистики
        try {
            // Any exception from starting Metrics is only logged, and the plugin stays enabled.
            new Metrics(this).start();
        } catch (Exception e) {
            getServer().getLogger().severe("[AlsaVik]: I'm failed to submit the statistic.:'(");
            getServer().getLogger().severe(" 00          00 ");
            getServer().getLogger().severe("0  000    000  0");
            getServer().getLogger().severe("  0 X 0  0 X 0  ");
            getServer().getLogger().severe("   000    000   ");
            getServer().getLogger().severe("  O             ");
            getServer().getLogger().severe("  O         O   ");
            getServer().getLogger().severe("            O   ");
            getServer().getLogger().severe("     000000     ");
            getServer().getLogger().severe("    0      0    ");
        }
        getServer().getLogger().info("[AlsaVik]: enabled.");
        getServer().getLogger().info("000          00      0  0000000               00  00");
        getServer().getLogger().info(" 0       00   0 00      0  0  0  00  00 00 00  0  0 ");
        getServer().getLogger().info(" 0      0  0  00    00     0    0  0  00  0    0000 ");
        getServer().getLogger().info(" 0    0 0  0  0 0    0     0    0  0  0   0    0  0 ");
        getServer().getLogger().info("0000000  00  00  00 000   000    00  000   00 00  00");
    }

    /**
     * Creative players and unlisted worlds keep vanilla breaking. An unlisted torch, whether
     * crafted or placed before the plugin, is turned to air and drops the marked torch. A listed
     * one leaves the list and drops dropMaterial.
     */
    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        // Снимаем блок, удаляем из списка убиваемых.
        if (e.getBlock().getType() == Material.TORCH) {
            // В креативе не обрабатываем
            if (e.getPlayer().getGameMode() == GameMode.CREATIVE)
                return;
            if (!worlds.contains(e.getBlock().getWorld().getName().toLowerCase()))
                return;
            // The block is set to AIR before dropping, so only the item chosen here is given back.
            if (!killTorches.contains(e.getBlock())) {
                e.getBlock().setType(Material.AIR);
                e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), torch);
            } else {
                killTorches.remove(e.getBlock());
                e.getBlock().setType(Material.AIR);
                if (dropMaterial != Material.AIR) {
                    e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), new ItemStack(dropMaterial));
                }
            }
        } else {
            // pumpkins is checked first because the pumpkin item only exists when the feature is
            // on.
            if (pumpkins && e.getBlock().getType() == Material.JACK_O_LANTERN) {
                // --PUMPKINS--
                if (e.getPlayer().getGameMode() == GameMode.CREATIVE)
                    return;
                if (!worlds.contains(e.getBlock().getWorld().getName().toLowerCase()))
                    return;
                if (!killPumpkins.contains(e.getBlock())) {
                    e.getBlock().setType(Material.AIR);
                    e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), pumpkin);
                } else {
                    killPumpkins.remove(e.getBlock());
                    // A listed lantern becomes a plain PUMPKIN block instead of air, the same
                    // change it would get on expiry.
                    e.getBlock().setType(Material.PUMPKIN);
                }
            }
        }
    }

    /**
     * Only an item without the DURABILITY marker makes a timed block. A null held item goes to the
     * marked branch.
     */
    @EventHandler
    public void onPlace(BlockPlaceEvent e) {
        if (e.getBlockPlaced().getType() == Material.TORCH) {
            if (!worlds.contains(e.getBlock().getWorld().getName().toLowerCase()))
                return;
            if (e.getItemInHand() != null && !e.getItemInHand().getEnchantments().containsKey(Enchantment.DURABILITY)) {
                // Under open sky in a storm, a plain torch is removed at once with dropMaterial
                // and is never listed. Example: torch at y 70 with the highest block at y 70 is
                // removed, while a roof at y 75 keeps it and schedules it.
                if (rainDrop) {
                    // Listed biomes skip the rain check entirely, matching the biomes onRain also
                    // skips.
                    switch (e.getBlock().getBiome()) {
                        case SKY:
                        case DESERT:
                        case FROZEN_RIVER:
                        case FROZEN_OCEAN:
                        case HELL:
                        case ICE_PLAINS:
                        case ICE_MOUNTAINS:
                        case TAIGA:
                        case TAIGA_HILLS:
                        case DESERT_HILLS:
                            break;
                        default:
                            if (e.getBlock().getWorld().hasStorm() || e.getBlock().getWorld().isThundering()) {
                                if (e.getBlock().getWorld().getHighestBlockYAt(e.getBlock().getLocation()) <= e.getBlock().getY()) {
                                    e.getBlock().setType(Material.AIR);
                                    if (dropMaterial != Material.AIR) {
                                        e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), new ItemStack(dropMaterial));
                                    }
                                    return;
                                }
                            }
                    }
                }
                // Listed before scheduling; Remover acts only on blocks still in this list when
                // their time comes.
                killTorches.add(e.getBlockPlaced());
                // Scheduled at Remover's current clock plus the delay, for example clock 200 plus
                // 15 gives key 215.
                remover.addBlockToStack(e.getBlock(), torchTimeout);
            } else {
                // A timed torch that was here may still be listed.
                killTorches.remove(e.getBlock());
                e.getBlock().getDrops().clear();
                e.getBlock().getDrops().add(torch);
            }
        } else if (pumpkins && e.getBlockPlaced().getType() == Material.JACK_O_LANTERN) {
            if (!worlds.contains(e.getBlock().getWorld().getName().toLowerCase()))
                return;
            if (e.getItemInHand() != null && !e.getItemInHand().getEnchantments().containsKey(Enchantment.DURABILITY)) {
                killPumpkins.add(e.getBlockPlaced());
                remover.addBlockToStack(e.getBlock(), pumpkinTimeout);
            } else {
                killPumpkins.remove(e.getBlock());
                e.getBlock().getDrops().clear();
                e.getBlock().getDrops().add(pumpkin);
            }
        }
    }

    /**
     * The two modes differ in which torches water may touch. With water-drop off, unlisted torches
     * in listed worlds are shielded from flowing water, and listed torches flow away as usual.
     */
    @EventHandler
    public void waterRemoveTorch(BlockFromToEvent e) {
        // With water-drop on, water washes away all torches as usual, a strong one giving itself back.
        if (waterDrop) {
            if (e.getToBlock().getType() == Material.TORCH && !killTorches.contains(e.getToBlock())
                    && worlds.contains(e.getBlock().getWorld().getName().toLowerCase())) {
                e.getToBlock().setType(Material.AIR);
                e.getToBlock().getWorld().dropItemNaturally(e.getToBlock().getLocation(), torch);
            }
            return;
        }
        // The world check sits after the water-drop branch, which runs its own check inline.
        if (!worlds.contains(e.getBlock().getWorld().getName().toLowerCase()))
            return;
        if (e.getToBlock().getType() == Material.TORCH) {
            if (killTorches.contains(e.getToBlock()))
                return;
            // Cancelling stops this flow step entirely, so the water is spread by hand below when
            // fixWater is on.
            e.setCancelled(true);
            // Data below 7 means the water can still spread a level further; data 6 gives
            // neighbours 7, and 7 itself spreads nothing here.
            if (fixWater && e.getBlock().getData() < 7) {
                // Заменяем алгоритм движения воды.
                if (e.getBlock().getRelative(1, 0, 0).getType() == Material.AIR){
                    BlockFromToEvent bfte = new BlockFromToEvent(e.getBlock(), e.getBlock().getRelative(1, 0, 0));
                    getServer().getPluginManager().callEvent(bfte);
                    if (!bfte.isCancelled())
                        bfte.getToBlock().setTypeIdAndData(bfte.getBlock().getTypeId(), (byte)(bfte.getBlock().getData()+1), true);
                }
                if (e.getBlock().getRelative(-1, 0, 0).getType() == Material.AIR){
                    BlockFromToEvent bfte = new BlockFromToEvent(e.getBlock(), e.getBlock().getRelative(-1, 0, 0));
                    getServer().getPluginManager().callEvent(bfte);
                    if (!bfte.isCancelled())
                        bfte.getToBlock().setTypeIdAndData(bfte.getBlock().getTypeId(), (byte)(bfte.getBlock().getData()+1), true);
                }
                if (e.getBlock().getRelative(0, 0, 1).getType() == Material.AIR){
                    BlockFromToEvent bfte = new BlockFromToEvent(e.getBlock(), e.getBlock().getRelative(0, 0, 1));
                    getServer().getPluginManager().callEvent(bfte);
                    if (!bfte.isCancelled())
                        bfte.getToBlock().setTypeIdAndData(bfte.getBlock().getTypeId(), (byte)(bfte.getBlock().getData()+1), true);
                }
                if (e.getBlock().getRelative(0, 0, -1).getType() == Material.AIR){
                    BlockFromToEvent bfte = new BlockFromToEvent(e.getBlock(), e.getBlock().getRelative(0, 0, -1));
                    getServer().getPluginManager().callEvent(bfte);
                    if (!bfte.isCancelled())
                        bfte.getToBlock().setTypeIdAndData(bfte.getBlock().getTypeId(), (byte)(bfte.getBlock().getData()+1), true);
                }
                if (e.getBlock().getRelative(0, -1, 0).getType() == Material.AIR){
                    BlockFromToEvent bfte = new BlockFromToEvent(e.getBlock(), e.getBlock().getRelative(0, -1, 0));
                    getServer().getPluginManager().callEvent(bfte);
                    if (!bfte.isCancelled())
                        bfte.getToBlock().setTypeIdAndData(bfte.getBlock().getTypeId(), (byte)(bfte.getBlock().getData()+1), true);
                }
            }
        }
    }

    /**
     * A listed torch keeps normal physics until Reflections.isStay returns a value different from
     * its data. It is then removed by hand with dropMaterial, and the event is cancelled.
     */
    @EventHandler
    public void physicRemoveTorch(BlockPhysicsEvent e) {
        if (!worlds.contains(e.getBlock().getWorld().getName().toLowerCase()))
            return;
        if (e.getBlock().getType() == Material.TORCH) { 
            // A timed torch follows normal physics; only its drop is replaced.
            // getDrops gives a copy, so a torch that lost its support is removed here.
            if (killTorches.contains(e.getBlock())) {
                if (Reflections.isStay(e.getBlock()) != e.getBlock().getData()) {
                    e.setCancelled(true);
                    e.getBlock().setType(Material.AIR);
                    if (dropMaterial != Material.AIR) {
                        e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), new ItemStack(dropMaterial));
                    }
                }
                return;
            }
            // With torch-fall on, unlisted torches never break by physics. The event is cancelled,
            // except when water-drop is on and Reflections.isLiquid reports true for the block.
            if (fall) {
                Block b = e.getBlock();
                if (waterDrop) {
                    if (!Reflections.isLiquid(b)) {
                        e.setCancelled(true);
                    }
                } else {
                    e.setCancelled(true);
                }
                // A result of 0 makes the block air and hands it to ref.fallTorch; any other
                // result is written as the torch's new data.
                byte bf = Reflections.isStay(b);
                if (bf == 0) {
                    e.getBlock().setType(Material.AIR);
                    ref.fallTorch(e.getBlock());
                } else {
                    e.getBlock().setData(bf);
                }
            } else if (Reflections.isStay(e.getBlock()) != e.getBlock().getData()) {
                // The drop set on placing is lost, so the strong torch is given here.
                e.setCancelled(true);
                e.getBlock().setType(Material.AIR);
                e.getBlock().getWorld().dropItemNaturally(e.getBlock().getLocation(), torch);
            }
        }
    }

    /**
     * Runs only when weather starts (toWeatherState true), and only for listed worlds when
     * rain-drop is on.
     */
    @EventHandler
    public void onRain(WeatherChangeEvent e) {
        if (!rainDrop)
            return;
        if (!worlds.contains(e.getWorld().getName().toLowerCase()))
            return;
        if (e.toWeatherState()) {
            // Matches are gathered and removed after the loop, because removing from killTorches
            // while iterating it would throw ConcurrentModificationException.
            List<Block> forRemove = new ArrayList<Block>();
            for (Block b : killTorches) {
                switch (b.getBiome()) {
                    case SKY:
                    case DESERT:
                    case FROZEN_RIVER:
                    case FROZEN_OCEAN:
                    case HELL:
                    case ICE_PLAINS:
                    case ICE_MOUNTAINS:
                    case TAIGA:
                    case TAIGA_HILLS:
                    case DESERT_HILLS:
                        break;
                    default:
                        // The event is per world, but the list holds torches from every world,
                        // and torches already gone (broken, washed away) until their timer runs.
                        if (b.getWorld().equals(e.getWorld()) && b.getType() == Material.TORCH) {
                            // Same open-sky test as in onPlace: nothing higher than the torch in
                            // its column.
                            if (b.getWorld().getHighestBlockYAt(b.getLocation()) <= b.getY()) {
                                b.setType(Material.AIR);
                                if (dropMaterial != Material.AIR) {
                                    b.getWorld().dropItemNaturally(b.getLocation(), new ItemStack(dropMaterial));
                                }
                                forRemove.add(b);
                            }
                        }
                }
            }
            // The removed blocks stay in Remover's buckets; tickBlock later finds them gone or
            // unlisted and does nothing.
            killTorches.removeAll(forRemove);
        }
    }

    @Override
    public void onDisable() {
        // The lists and Remover's buckets live only in memory, so clearTorches resolves every
        // still-listed block before the plugin stops.
        super.onDisable();
        clearTorches();
        getServer().getLogger().info("[AlsaVik]: disabled.");
    }

    /**
     * Checks the type first because a listed block may already be gone; matching torches are
     * dropped directly at the block location.
     */
    public void clearTorches() {
        for (Block b : killTorches) {
            if (b.getType() == Material.TORCH) {
                b.setType(Material.AIR);
                if (dropMaterial != Material.AIR) {
                    b.getWorld().dropItem(b.getLocation(), new ItemStack(dropMaterial));
                }
            }
        }
        for (Block b : killPumpkins) {
            if (b.getType() == Material.JACK_O_LANTERN) {
                b.setType(Material.PUMPKIN);
            }
        }
    }

    /**
     * Each key is checked for the right type, given a default if missing or wrong, and then read
     * into its field. saveConfig at the end writes any defaults back to disk.
     */
    private void initConfig(FileConfiguration config) {
        if (!config.isBoolean("enable")) {
            config.set("enable", true);
        }
        if (!config.isConfigurationSection("poor-torch")) {
            config.createSection("poor-torch");
        }
        ConfigurationSection cs = config.getConfigurationSection("poor-torch");
        if (!cs.isString("drop-material")) {
            cs.set("drop-material", Material.STICK.toString());
        }
        // Material.getMaterial matches the constant name exactly, for example "STICK".
        dropMaterial = Material.getMaterial(cs.getString("drop-material"));
        if (!cs.isBoolean("rain-drop")) {
            cs.set("rain-drop", true);
        }
        rainDrop = cs.getBoolean("rain-drop");
        if (!cs.isInt("drop-delay")) {
            cs.set("drop-delay", 15);
        }
        torchTimeout = cs.getInt("drop-delay");
        if (!config.isConfigurationSection("strong-torch")) {
            config.createSection("strong-torch");
        }
        cs = config.getConfigurationSection("strong-torch");
        if (!cs.isString("craft-material")) {
            cs.set("craft-material", Material.GLOWSTONE_DUST.toString());
        }
        torchMaterial = Material.getMaterial(cs.getString("craft-material"));
        if (!cs.isInt("craft-amount")) {
            cs.set("craft-amount", 4);
        }
        amount = cs.getInt("craft-amount");
        if (!cs.isBoolean("torch-fall")) {
            cs.set("torch-fall", true);
        }
        fall = cs.getBoolean("torch-fall");
        if (!cs.isBoolean("water-drop")) {
            cs.set("water-drop", false);
        }
        waterDrop = cs.getBoolean("water-drop");
        if (!cs.isBoolean("water-fix")) {
            cs.set("water-fix", true);
        }
        fixWater = cs.getBoolean("water-fix");
        if (!cs.isString("name")) {
            cs.set("name", "§6Светофакел");
        }
        torchName = cs.getString("name");
        if (!config.isConfigurationSection("gyper-pumpkin")) {
            config.createSection("gyper-pumpkin");
        }
        cs = config.getConfigurationSection("gyper-pumpkin");
        if (!cs.isBoolean("enable")) {
            cs.set("enable", true);
        }
        pumpkins = cs.getBoolean("enable");
        if (!cs.isString("craft-material")) {
            cs.set("craft-material", Material.GOLD_INGOT.toString());
        }
        pumpkinMaterial = Material.getMaterial(cs.getString("craft-material"));
        if (!cs.isString("name")) {
            cs.set("name", "§bСверхтыква");
        }
        pumpkinName = cs.getString("name");
        if (!cs.isInt("fade-delay")) {
            cs.set("fade-delay", 35);
        }
        pumpkinTimeout = cs.getInt("fade-delay");
        // With no list present, every world loaded at enable time is written lowercased; otherwise
        // the configured list is used as it stands.
        if (!config.isList("worlds")) {
            for (World w : getServer().getWorlds()) {
                worlds.add(w.getName().toLowerCase());
            }
            config.set("worlds", worlds);
        } else {
            worlds = config.getStringList("worlds");
        }
        saveConfig();
    }

    /**
     * Buckets blocks by the absolute clock value at which they expire. addBlockToStack files a
     * block under clock plus delay, and run handles the bucket for the current clock before
     * advancing it. Example: at clock 100, a delay of 15 files under 115, handled on the run that
     * sees clock 115.
     */
    private class Remover implements Runnable {

        /**
         * Keys are clock values; each value is a stack of blocks that expire together.
         */
        private final HashMap<Integer, Stack<Block>> blocks;
        /**
         * Counts finished runs; it is only ever incremented in run.
         */
        private int clock = 0;
        private final main plugin;

        public Remover(main plugin) {
            blocks = new HashMap<Integer, Stack<Block>>();
            this.plugin = plugin;
        }

        public void addBlockToStack(Block b, int time) {
            // A delay of 0 files under the current clock, so the block is handled on the very next
            // run.
            if (blocks.containsKey(clock + time)) {
                blocks.get(clock + time).add(b);
            } else {
                Stack<Block> s = new Stack<Block>();
                s.add(b);
                blocks.put(clock + time, s);
            }
        }

        // Фиксим найденный блок
        private void tickBlock(Block b) {
            if (b.getType() == Material.TORCH) {
                if (plugin.killTorches.contains(b)) {
                    b.setType(Material.AIR);
                    if (dropMaterial != Material.AIR) {
                        b.getWorld().dropItemNaturally(b.getLocation(), new ItemStack(dropMaterial));
                    }
                    plugin.killTorches.remove(b);
                }
            } else {
                if (pumpkins && b.getType() == Material.JACK_O_LANTERN) {
                    if (plugin.killPumpkins.contains(b)) {
                        b.setType(Material.PUMPKIN);
                        plugin.killPumpkins.remove(b);
                    }
                }
            }
        }

        @Override
        public void run() {
            if (blocks.containsKey(clock)) {
                // The bucket is removed from the map before processing, so each key is handled
                // once and the map does not grow with past entries.
                Stack<Block> s = blocks.remove(clock);
                while (!s.empty()) {
                    tickBlock(s.pop());
                }
            }
            clock++;
        }
    }

    /**
     * Applies the same expiry as tickBlock to a single block, through the numeric-id setters
     * instead of setType.
     */
    private class BlockRemover implements Runnable {

        private final Block b;
        private final main plugin;

        /**
         * Конструктор от класса.
         * @param b - Блок.
         * @param plugin - главный класс.
         */
        private BlockRemover(Block b, main plugin) {
            this.b = b;
            this.plugin = plugin;
        }

        @Override
        @SuppressWarnings("deprecation")
        public void run() {
            if (b.getType() == Material.TORCH) {
                if (plugin.killTorches.contains(b)) {
                    // Id 0 is air, the same state tickBlock sets with Material.AIR.
                    b.setTypeId(0);
                    if (dropMaterial != Material.AIR) {
                        b.getWorld().dropItemNaturally(b.getLocation(), new ItemStack(dropMaterial));
                    }
                    plugin.killTorches.remove(b);
                }
            } else {
                if (pumpkins && b.getType() == Material.JACK_O_LANTERN) {
                    if (plugin.killPumpkins.contains(b)) {
                        b.setTypeId(Material.PUMPKIN.getId());
                        plugin.killPumpkins.remove(b);
                    }
                }
            }
        }
    }
}
