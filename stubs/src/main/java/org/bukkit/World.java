// Stand-in for the Bukkit API: an endless flat world, GRASS from y 0 up to a ground height and AIR elsewhere, that stores each block set.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World {

    private final int ground;
    private int top;
    private final Map<List<Integer>, Material> types = new HashMap<List<Integer>, Material>();
    private final Map<List<Integer>, Byte> data = new HashMap<List<Integer>, Byte>();

    public World(int ground)
    {
        this.ground = ground;
        this.top = ground;
    }

    public Block getBlockAt(int x, int y, int z)
    {
        return new Block(this, x, y, z);
    }

    /*
     * The y of the first air above the column's highest block.
     */
    public int getHighestBlockYAt(int x, int z)
    {
        int y = top;
        while(y > 0 && getBlockAt(x, y - 1, z).getType() == Material.AIR)
        {
            y--;
        }
        return y;
    }

    public Material getType(int x, int y, int z)
    {
        return types.getOrDefault(List.of(x, y, z), y < ground && y >= 0 ? Material.GRASS : Material.AIR);
    }

    public byte getData(int x, int y, int z)
    {
        return data.getOrDefault(List.of(x, y, z), (byte) 0);
    }

    public void set(int x, int y, int z, Material type, byte value)
    {
        types.put(List.of(x, y, z), type);
        data.put(List.of(x, y, z), value);
        top = Math.max(top, y + 1);
    }
}
