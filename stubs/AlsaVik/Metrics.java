// Stand-in for the statistics client: there is no statistics service here, so nothing is sent.
package AlsaVik;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

    public Metrics(JavaPlugin plugin) {
    }

    public void start() {
    }
}
