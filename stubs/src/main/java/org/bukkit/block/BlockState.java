// Stand-in for the Bukkit API: a copy of a block's type and data that update() writes back.
package org.bukkit.block;

import org.bukkit.Material;

public class BlockState {

    private final Block block;
    private final Material type;
    private final byte data;

    BlockState(Block block)
    {
        this.block = block;
        this.type = block.getType();
        this.data = block.getData();
    }

    public boolean update()
    {
        block.setType(type);
        block.setData(data);
        return true;
    }
}
