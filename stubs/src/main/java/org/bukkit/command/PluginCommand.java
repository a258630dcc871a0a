// Stand-in for the Bukkit API: a command that plugin.yml declares, run by the executor the plug-in sets.
package org.bukkit.command;

import org.bukkit.entity.Player;

public class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage)
    {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor)
    {
        this.executor = executor;
    }

    /*
     * As on a server: when the executor returns false, the player is shown the usage.
     */
    public void execute(Player player, String label, String[] args)
    {
        if(!executor.onCommand(player, this, label, args))
        {
            player.sendMessage(usage.replace("<command>", label));
        }
    }
}
