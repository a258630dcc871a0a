// Stand-in for the Bukkit API: a view on one position of a world; its type and data live in the world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z)
    {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Block getRelative(BlockFace face)
    {
        return world.getBlockAt(x + face.dx, y + face.dy, z + face.dz);
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    public World getWorld() { return world; }

    public Location getLocation() { return new Location(world, x, y, z); }

    public Material getType() { return world.getType(x, y, z); }

    public byte getData() { return world.getData(x, y, z); }

    /*
     * A new type starts with data 0.
     */
    public void setType(Material type)
    {
        world.set(x, y, z, type, (byte) 0);
    }

    public void setData(byte data)
    {
        world.set(x, y, z, getType(), data);
    }

    public BlockState getState()
    {
        return new BlockState(this);
    }
}
