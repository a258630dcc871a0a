// Stand-in for the Bukkit API: a player with a name, rights (op and permission names) and a place.
package org.bukkit.entity;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    private final Location location;
    private final List<String> rights;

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
}
