// Stand-in for the Bukkit API (not served here).
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {

    private Server server;
    private File configFile;
    private FileConfiguration config;

    /** Called by the server before enabling: the plug-in's folder is plugins/NAME/. */
    public final void init(Server server, File dataFolder) {
        this.server = server;
        this.configFile = new File(dataFolder, "config.yml");
    }

    public Server getServer() {
        return server;
    }

    /** config.yml of the plug-in's folder, read once; empty when missing or unreadable. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration();
            try {
                if (configFile.exists())
                    config.load(configFile);
            } catch (Exception e) {
                server.getLogger().severe("Cannot read " + configFile + ": " + e);
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (Exception e) {
            server.getLogger().severe("Cannot write " + configFile + ": " + e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
