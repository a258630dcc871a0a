// Stand-in for the Bukkit API: a player with a name, rights (op and permission names) and a place; it prints what it is told, as a client shows it.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    private final Location location;
    private final List<String> rights;
    public final List<String> messages = new ArrayList<String>();

    public Player(String name, Location location, String... rights)
    {
        super(name);
        this.location = location;
        this.rights = Arrays.asList(rights);
    }

    public boolean isOp()
    {
        return rights.contains("op");
    }

    public boolean hasPermission(String permission)
    {
        return rights.contains(permission);
    }

    public Location getLocation()
    {
        return location;
    }

    public void sendMessage(String message)
    {
        message = message.replaceAll("\u00a7.", "");
        messages.add(message);
        System.out.println(getName() + "> " + message);
    }
}
