/*
 * Plugin entry point: enabling stores the server and plugin description in static fields, logs the
 * name and version, and routes the snow command to a SnowGrowCommands bound to this plugin.
 */
package lordenia.snowgrow;

import javax.persistence.Basic;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class SnowGrow extends JavaPlugin {

    public static Basic plugin;
    /**
     * Set only in onEnable. Both onDisable and the help text read it, so they rely on onEnable
     * having run.
     */
    static PluginDescriptionFile info;
    public static Server server;

    @Override
    public void onDisable()
    {
        System.out.println("[" + info.getName() + "] was successfully disabled.");
    }

    @Override
    public void onEnable()
    {
        server = getServer();
        info = getDescription();
        System.out.println("[" + info.getName() + "] is enabled, version: " + info.getVersion());
        System.out.println("[" + info.getName() + "] written by [SnowAuthor, FrostAuthor]");
        getCommand("snow").setExecutor(new SnowGrowCommands(this));
    }

}
