/*
 * Each run of this repeating task visits a copy of the tracked positions. Any position whose
 * block, or the block below it, is in NotAllowed is skipped. Otherwise the position is first
 * settled: snow hanging over air drops as a whole column to the ground, and a position now filled
 * by a solid block climbs to the first air above. Then, on about one run in nine, snow grows
 * there. Growth either starts a thin layer, thickens a layer once its snow neighbours are as deep,
 * or turns a full layer into a snow block and moves tracking up. All tracking lives in the list
 * passed in from the scan, which is edited in place.
 */
package lordenia.snowgrow;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class SnowGrowSchedule implements Runnable {

    /**
     * Entries are swapped as snow moves; one is dropped for good only when a fall finds no usable
     * ground.
     */
    ArrayList<Location> affectedBlocks;

    public SnowGrowSchedule(ArrayList<Location> affectedBlocks)
    {
        this.affectedBlocks = affectedBlocks;
    }

    @Override
    public void run()
    {
        // The loop removes and adds entries in affectedBlocks, so it walks a copy to avoid
        // ConcurrentModificationException. Entries added here are first visited on the next run.
        ArrayList<Location> tArr = new ArrayList<Location>(affectedBlocks);

        for(Location key : tArr)
        {
            // nextInt(100) gives 0 to 99; the later test chance <= 10 passes for 11 of those 100
            // values.
            int chance = new Random().nextInt(100);
            Block temp = key.getBlock();
            // A skipped position stays in the list and is checked again on the next run.
            if(!SnowGrowCommands.NotAllowed.contains(temp.getType()) && !SnowGrowCommands.NotAllowed.contains(temp.getRelative(BlockFace.DOWN).getType()))
            {
                /*
                 * Move the snow down to the ground if there is air below it.
                 */
                if(temp.getRelative(BlockFace.DOWN).getType() == Material.AIR)
                {
                    // newPos descends until the block under it is not air, or Y reaches 0.
                    Block newPos = temp.getRelative(BlockFace.DOWN);
                    Block oldPos = temp;
                    while(newPos.getRelative(BlockFace.DOWN).getType() == Material.AIR && newPos.getY() > 0)
                    {
                        newPos = newPos.getRelative(BlockFace.DOWN);
                    }
                    // If the landing base is a NotAllowed block, or is still air at the bottom of
                    // the world, the position stops being tracked.
                    if(SnowGrowCommands.NotAllowed.contains(newPos.getRelative(BlockFace.DOWN).getType()) || newPos.getRelative(BlockFace.DOWN).getType() == Material.AIR)
                    {
                        affectedBlocks.remove(key);
                        continue;
                    }
                    // Copies each stacked SNOW or SNOW_BLOCK, with its data, to the lower spot and
                    // clears the old one, stepping both up, so a stack keeps its shape. If the
                    // tracked block is air, nothing is copied.
                    while(oldPos.getType() == Material.SNOW || oldPos.getType() == Material.SNOW_BLOCK)
                    {
                        newPos.setType(oldPos.getType());
                        newPos.setData(oldPos.getData());
                        newPos.getState().update();

                        oldPos.setData((byte) 0);
                        oldPos.setType(Material.AIR);
                        oldPos.getState().update();

                        oldPos = oldPos.getRelative(BlockFace.UP);
                        newPos = newPos.getRelative(BlockFace.UP);
                    }
                    // newPos is now the cell just above the moved column (or the landing spot if
                    // nothing moved). Tracking and temp move there, so growth below acts on the
                    // new spot.
                    affectedBlocks.remove(key);
                    key = newPos.getLocation();
                    temp = key.getBlock();
                    affectedBlocks.add(key);
                }
                else if(temp.getType() != Material.AIR && !SnowGrowCommands.ToReplace.contains(temp.getType()))
                {
                    // A block that is neither air nor replaceable now sits here. Tracking climbs
                    // to the first air above it, for example above a snow block made on an earlier
                    // run.
                    while(temp.getType() != Material.AIR)
                    {
                        temp = temp.getRelative(BlockFace.UP);
                    }
                    affectedBlocks.remove(key);
                    key = temp.getLocation();
                    affectedBlocks.add(key);
                }
                // Growth only happens on these roughly 11% of visits; settling happens on every
                // visit.
                if(chance <= 10)
                {
                    // Neighbours at the same level, and the blocks one below each of them.
                    Block northBlock = temp.getRelative(BlockFace.NORTH);
                    Block eastBlock = temp.getRelative(BlockFace.EAST);
                    Block southBlock = temp.getRelative(BlockFace.SOUTH);
                    Block westBlock = temp.getRelative(BlockFace.WEST);
                    Block northBlockD = northBlock.getRelative(BlockFace.DOWN);
                    Block eastBlockD = eastBlock.getRelative(BlockFace.DOWN);
                    Block southBlockD = southBlock.getRelative(BlockFace.DOWN);
                    Block westBlockD = westBlock.getRelative(BlockFace.DOWN);

                    // NOT SNOW
                    if(temp.getType() != Material.SNOW)
                    {
                        // Air or a replaceable block becomes a thinnest snow layer (data 0). This
                        // is held back only when it would sit on a snow block while a neighbour
                        // one level down is still a snow layer, so a lower level fills before a
                        // new one starts on top.
                        boolean build = true;
                        if(temp.getRelative(BlockFace.DOWN).getType() == Material.SNOW_BLOCK && (northBlockD.getType() == Material.SNOW || eastBlockD.getType() == Material.SNOW || southBlockD.getType() == Material.SNOW || westBlockD.getType() == Material.SNOW))
                        {
                            build = false;
                        }
                        if(build)
                        {
                            temp.setType(Material.SNOW);
                            temp.setData((byte) 0);
                            temp.getState().update();
                        }
                        continue;
                    }
                    else
                    {
                        // LOWER LAYER
                        if(temp.getData() < 6 && temp.getData() >= 1)
                        {
                            // For data 1 to 5, surrounded means all four neighbours are solid
                            // (neither snow nor air). Such a pit is filled straight to a snow
                            // block.
                            boolean surrounded = false;
                            boolean build = true;
                            byte base = temp.getData();
                            byte north = northBlock.getData();
                            byte east = eastBlock.getData();
                            byte south = southBlock.getData();
                            byte west = westBlock.getData();
                            if(northBlock.getType() != Material.SNOW
                                    && northBlock.getType() != Material.AIR
                                    && eastBlock.getType() != Material.SNOW
                                    && eastBlock.getType() != Material.AIR
                                    && westBlock.getType() != Material.SNOW
                                    && westBlock.getType() != Material.AIR
                                    && southBlock.getType() != Material.SNOW
                                    && southBlock.getType() != Material.AIR)
                            {
                                surrounded = true;
                            }
                            // A non-snow neighbour counts as level with this layer. If the spot
                            // below that neighbour is still a snow layer, growth waits for it.
                            if(northBlock.getType() != Material.SNOW)
                            {
                                north = base;
                                if(northBlockD.getType() == Material.SNOW)
                                    build = false;
                            }
                            if(eastBlock.getType() != Material.SNOW)
                            {
                                east = base;
                                if(eastBlockD.getType() == Material.SNOW)
                                    build = false;
                            }
                            if(southBlock.getType() != Material.SNOW)
                            {
                                south = base;
                                if(southBlockD.getType() == Material.SNOW)
                                    build = false;
                            }
                            if(westBlock.getType() != Material.SNOW)
                            {
                                west = base;
                                if(westBlockD.getType() == Material.SNOW)
                                    build = false;
                            }
                            if(build)
                            {
                                if(surrounded)
                                {
                                    temp.setType(Material.SNOW_BLOCK);
                                    temp.setData((byte) 0);
                                    temp.getState().update();
                                    // Tracking moves up only when the space above is air.
                                    // Otherwise the climb branch moves it on a later run, since
                                    // SNOW_BLOCK is not replaceable.
                                    if(temp.getRelative(BlockFace.UP).getType() == Material.AIR)
                                    {
                                        affectedBlocks.remove(key);
                                        affectedBlocks.add(temp.getRelative(BlockFace.UP).getLocation());
                                    }
                                    continue;
                                }
                                // Grows one step only when every neighbour is at least as deep.
                                // For example, base 3 with north at 2 waits until north reaches 3,
                                // which keeps a field of layers level.
                                if(north >= base && east >= base && south >= base && west >= base)
                                {
                                    temp.setData((byte) (temp.getData() + 1));
                                    temp.getState().update();
                                }
                            }
                            continue;
                        }
                        // FULL LAYER, TURNS INTO SNOW_BLOCK
                        else if(temp.getData() == 6)
                        {
                            // Data 6 is the deepest layer handled; data 7 matches no branch and is
                            // left as it is.
                            boolean surrounded = false;
                            byte base = temp.getData();
                            byte north = northBlock.getData();
                            byte east = eastBlock.getData();
                            byte south = southBlock.getData();
                            byte west = westBlock.getData();
                            if(northBlock.getType() != Material.SNOW
                                    && northBlock.getType() != Material.AIR
                                    && eastBlock.getType() != Material.SNOW
                                    && eastBlock.getType() != Material.AIR
                                    && westBlock.getType() != Material.SNOW
                                    && westBlock.getType() != Material.AIR
                                    && southBlock.getType() != Material.SNOW
                                    && southBlock.getType() != Material.AIR)
                            {
                                surrounded = true;
                            }
                            if(surrounded)
                            {
                                temp.setType(Material.SNOW_BLOCK);
                                temp.setData((byte) 0);
                                temp.getState().update();
                                affectedBlocks.remove(key);
                                affectedBlocks.add(temp.getRelative(BlockFace.UP).getLocation());
                                continue;
                            }
                            // Without a pit, a full layer becomes a block only with air above and
                            // each neighbour either not snow or also at data 6. Tracking then
                            // moves to the cell above.
                            if(temp.getRelative(BlockFace.UP).getType() == Material.AIR
                                    && (north >= base || northBlock.getType() != Material.SNOW)
                                    && (east >= base || eastBlock.getType() != Material.SNOW)
                                    && (south >= base || southBlock.getType() != Material.SNOW)
                                    && (west >= base || westBlock.getType() != Material.SNOW))
                            {
                                temp.setType(Material.SNOW_BLOCK);
                                temp.setData((byte) 0);
                                temp.getState().update();
                                affectedBlocks.remove(key);
                                affectedBlocks.add(temp.getRelative(BlockFace.UP).getLocation());
                            }
                            continue;
                        }
                        // THINNEST LAYER
                        else if(temp.getData() == 0)
                        {
                            // A data 0 layer thickens only when no neighbour is air and no spot
                            // below a neighbour is a snow layer. It also waits when a spot below a
                            // neighbour is air with something under it, meaning a one-block dip
                            // beside it. For example, a lone layer on open ground with air on any
                            // side stays at data 0.
                            boolean build = true;
                            if(northBlockD.getType() == Material.SNOW
                                    || eastBlockD.getType() == Material.SNOW
                                    || southBlockD.getType() == Material.SNOW
                                    || westBlockD.getType() == Material.SNOW
                                    || northBlock.getType() == Material.AIR
                                    || eastBlock.getType() == Material.AIR
                                    || southBlock.getType() == Material.AIR
                                    || westBlock.getType() == Material.AIR
                                    || (northBlockD.getType() == Material.AIR && northBlockD.getRelative(BlockFace.DOWN).getType() != Material.AIR)
                                    || (eastBlockD.getType() == Material.AIR && eastBlockD.getRelative(BlockFace.DOWN).getType() != Material.AIR)
                                    || (southBlockD.getType() == Material.AIR && southBlockD.getRelative(BlockFace.DOWN).getType() != Material.AIR)
                                    || (westBlockD.getType() == Material.AIR && westBlockD.getRelative(BlockFace.DOWN).getType() != Material.AIR))
                            {
                                build = false;
                            }
                            // Passing every check raises the layer from 0 to 1, after which the
                            // data 1 to 5 rules apply.
                            if(build)
                            {
                                temp.setData((byte) (temp.getData() + 1));
                                temp.getState().update();
                            }
                        }
                    }
                }
            }
        }
    }

}
