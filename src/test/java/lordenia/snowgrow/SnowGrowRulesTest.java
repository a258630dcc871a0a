package lordenia.snowgrow;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.junit.Test;

/*
 * The rules of getAffectedBlocks and SnowGrowSchedule, each on a small world. Growth is random (11% a run):
 * 200 runs leave a column without growth with a chance below one in a billion.
 */
public class SnowGrowRulesTest {

    /**
     * Ground height 64 gives grass from y 0 to 63, so y 64 is the first air and a layer placed
     * there rests on the ground.
     */
    private final World world = new World(64);

    private Block snow(int x, int y, int z, int data)
    {
        Block block = world.getBlockAt(x, y, z);
        block.setType(Material.SNOW);
        block.setData((byte) data);
        return block;
    }

    /**
     * Wraps each block as a Location, the form the SnowGrowSchedule constructor takes.
     */
    private SnowGrowSchedule schedule(Block... blocks)
    {
        ArrayList<Location> locations = new ArrayList<Location>();
        for(Block block : blocks)
        {
            locations.add(block.getLocation());
        }
        return new SnowGrowSchedule(locations);
    }

    /**
     * Calls run directly without any scheduler, so each call is one pass and tick timing plays no
     * part.
     */
    private void run(SnowGrowSchedule schedule, int times)
    {
        for(int i = 0; i < times; i++)
        {
            schedule.run();
        }
    }

    @Test
    public void waterAndTorchesGetNoSnowAndLongGrassIsReplaced() throws Exception
    {
        world.getBlockAt(1, 63, 0).setType(Material.WATER);
        world.getBlockAt(-1, 64, 0).setType(Material.TORCH);
        world.getBlockAt(0, 64, 1).setType(Material.LONG_GRASS);
        Server server = new Server(new Player("Alex", new Location(world, 0, 64, 0), "op"));
        // Radius 2 reaches all three marked blocks, each one step from the player at 0, 64, 0; 400
        // seconds is 8000 ticks, more than the 6020 ticked below, so the snow is still running at
        // the end.
        server.dispatch("/snow 2 400");
        for(int i = 0; i < 20 + 30 * 200; i++)
        {
            server.getScheduler().tick();
        }
        // The water at y 63 and the torch must keep only air above them, while the long grass at
        // 0, 64, 1 must have become snow itself.
        assertEquals(List.of(Material.WATER, Material.AIR), List.of(world.getBlockAt(1, 63, 0).getType(), world.getBlockAt(1, 64, 0).getType()));
        assertEquals(List.of(Material.TORCH, Material.AIR), List.of(world.getBlockAt(-1, 64, 0).getType(), world.getBlockAt(-1, 65, 0).getType()));
        assertEquals(List.of(Material.SNOW, Material.AIR), List.of(world.getBlockAt(0, 64, 1).getType(), world.getBlockAt(0, 65, 1).getType()));
    }

    @Test
    public void aLayerThickensOnlyAsItsNeighboursAllow()
    {
        // With no snow beside it, this layer must stay at data 0 through all 200 runs.
        Block lone = snow(10, 64, 0, 0);
        run(schedule(lone), 200);
        assertEquals(0, lone.getData());

        // Four neighbours at data 0 let the middle reach data 1 and no further, because only the
        // middle is scheduled and the neighbours stay at 0.
        Block middle = snow(0, 64, 0, 0);
        snow(0, 64, -1, 0);
        snow(1, 64, 0, 0);
        snow(0, 64, 1, 0);
        snow(-1, 64, 0, 0);
        run(schedule(middle), 200);
        assertEquals(List.of(Material.SNOW, (byte) 1), List.of(middle.getType(), middle.getData()));
    }

    @Test
    public void aFullLayerBecomesABlockAndTheColumnMovesUp()
    {
        // A layer that starts at data 6 must become a snow block within 200 runs, with a new layer
        // on the block above.
        Block full = snow(0, 64, 0, 6);
        run(schedule(full), 200);
        assertEquals(Material.SNOW_BLOCK, full.getType());
        assertEquals(Material.SNOW, full.getRelative(BlockFace.UP).getType());
    }

    /**
     * The timeout fails the test instead of hanging it if a run never returns.
     */
    @Test(timeout = 20000)
    public void snowOverAirFallsToTheGround()
    {
        // Air fills y 64 to 66 below this layer, so one run must clear y 67 and leave the same
        // data 2 on the ground at y 64.
        Block high = snow(0, 67, 0, 2);
        run(schedule(high), 1);
        assertEquals(Material.AIR, high.getType());
        assertEquals(List.of(Material.SNOW, (byte) 2), List.of(world.getBlockAt(0, 64, 0).getType(), world.getBlockAt(0, 64, 0).getData()));

        // Emptying column x 5 from y 0 to 63 leaves the layer at y 64 with nothing under it, and
        // two runs must leave it in place.
        for(int y = 0; y < 64; y++)
        {
            world.getBlockAt(5, y, 0).setType(Material.AIR);
        }
        Block overVoid = snow(5, 64, 0, 2);
        run(schedule(overVoid), 2);
        assertEquals(Material.SNOW, overVoid.getType());
    }
}
