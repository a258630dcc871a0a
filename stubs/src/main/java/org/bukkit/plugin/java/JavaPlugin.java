// Stand-in for the Bukkit API: the base of a plug-in, handed its server and description when loaded.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {

    private Server server;
    private PluginDescriptionFile description;

    public void init(Server server, PluginDescriptionFile description)
    {
        this.server = server;
        this.description = description;
    }

    public Server getServer() { return server; }

    public PluginDescriptionFile getDescription() { return description; }

    /*
     * The command only where plugin.yml declares it, else null.
     */
    public PluginCommand getCommand(String name)
    {
        return server.getPluginCommand(name);
    }

    public void onEnable() { }

    public void onDisable() { }
}
