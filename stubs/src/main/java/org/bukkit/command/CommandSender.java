// Stand-in for the Bukkit API: who types a command; it prints what it is told, as a client or the console shows it.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {

    private final String name;
    public final List<String> messages = new ArrayList<String>();

    public CommandSender(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void sendMessage(String message)
    {
        message = message.replaceAll("\u00a7.", "");
        messages.add(message);
        System.out.println(getName() + "> " + message);
    }
}
