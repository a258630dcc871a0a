// Stand-in for the Bukkit API: who types a command.
package org.bukkit.command;

public class CommandSender {

    private final String name;

    public CommandSender(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
