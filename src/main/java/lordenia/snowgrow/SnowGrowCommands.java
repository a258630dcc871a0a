/*
 * Handles the snow command. With a radius and a time it checks permission and whether this player
 * already has snow running, then scans the ground under the player once. It then schedules three
 * tasks: a sync SnowGrowSchedule every 30 ticks, an async RemainingTime report every 600 ticks,
 * and a delayed StopTasks after the given seconds. The task IDs are kept in playerSnow under the
 * player's name, so either /snow stop or the delayed stop can cancel them and clear the entry. The
 * two material lists set where snow may settle and are also read by SnowGrowSchedule.
 */
package lordenia.snowgrow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SnowGrowCommands implements CommandExecutor {

    private final SnowGrow plugin;
    /**
     * Maps a player name to {stopID, snowTaskID, remainingTimeTaskID}. A present key means snow is
     * running for that player. StopTasks.run removes the key, which allows a new start.
     */
    private HashMap<String, int[]> playerSnow = new HashMap<String, int[]>();

    public SnowGrowCommands(SnowGrow plugin)
    {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // Every call is logged with sender and arguments, console calls included, before the
        // player check.
        String message = "[" + sender.getName() + "] /" + command.getName();
        for(int i = 0; i < args.length; i++)
        {
            message += " " + args[i];
        }
        System.out.println(message);
        if(!(sender instanceof Player))
        {
            sender.sendMessage(ChatColor.RED + "Only a player can use this command.");
            return true;
        }

        /*
         * Run /snow
         */
        if(args.length == 2)
        {
            Player player = (Player) sender;
            // Operators pass without the permission node.
            if(!player.isOp() && !player.hasPermission("sg.snow"))
            {
                player.sendMessage(ChatColor.RED + "You do not have permission to start snow.");
                return true;
            }
            else if(playerSnow.containsKey(player.getName()))
            {
                // A second start is refused while the player's name is still in playerSnow.
                player.sendMessage(ChatColor.RED + "It is already snowing.");
                player.sendMessage(ChatColor.GRAY + "/snow stop");
                return true;
            }

            int radius, time;
            try
            {
                radius = Integer.parseInt(args[0]);
                time = Integer.parseInt(args[1]);
            }
            catch(NumberFormatException e)
            {
                // Non-numeric radius or time returns false, so Bukkit shows the command's usage
                // text.
                return false;
            }

            // Time is in seconds and is split for display; for example, 125 gives 2 minutes and 5
            // seconds.
            int min = time / 60;
            int sec = time % 60;

            player.sendMessage(ChatColor.GRAY + "You let it snow for " + ChatColor.AQUA + min + ChatColor.GRAY + " minutes and " + ChatColor.AQUA + sec + ChatColor.GRAY + " seconds.");
            // Positions are collected once, starting from the block under the player's feet.
            // Growth begins after 20 ticks and repeats every 30 ticks on the main thread.
            int snowTaskID = this.plugin.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new SnowGrowSchedule(getAffectedBlocks(player.getLocation().getBlock().getRelative(BlockFace.DOWN), radius)), 20, 30);
            // The first report comes after 600 ticks (30 seconds at 20 ticks per second) and then
            // repeats every 30 seconds. This matches the 30 that RemainingTime subtracts each run.
            int remainingTimeTaskID = this.plugin.getServer().getScheduler().scheduleAsyncRepeatingTask(this.plugin, new RemainingTime(player, time), 600, 600);
            // time * 20L turns seconds into ticks as a long; for example, 90 seconds gives 1800
            // ticks. This one-shot task is given only the other two IDs.
            int stopID = this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new StopTasks(player, new int[] { snowTaskID, remainingTimeTaskID }), time * 20L);

            // The stop ID is stored too, so a manual stop also cancels the pending delayed stop.
            playerSnow.put(player.getName(), new int[] { stopID, snowTaskID, remainingTimeTaskID });
            return true;
        }

        /*
         * Run /snow [stop|help]
         */
        else if(args.length == 1)
        {
            /*
             * Run /snow stop
             */
            if(args[0].equals("stop"))
            {
                Player player = (Player) sender;
                if(!player.isOp() && !player.hasPermission("sg.stop"))
                {
                    player.sendMessage(ChatColor.RED + "You do not have permission to stop snow.");
                    return true;
                }

                // A manual stop runs StopTasks directly on this thread with all three stored IDs.
                if(playerSnow.containsKey(player.getName()))
                {
                    (new StopTasks(player, playerSnow.get(player.getName()))).run();
                }
                else
                {
                    player.sendMessage(ChatColor.GRAY + "There was no snow to stop.");
                }
                return true;
            }
            /*
             * Run /snow help
             */
            else if(args[0].equals("help"))
            {
                Player player = (Player) sender;
                player.sendMessage(ChatColor.GRAY + "------------------" + ChatColor.AQUA + "SnowGrow" + ChatColor.GRAY + "------------------");
                player.sendMessage(ChatColor.AQUA + "/snow [radius] [time] " + ChatColor.GRAY + "  - Time is in seconds.");
                player.sendMessage(ChatColor.AQUA + "/snow stop " + ChatColor.GRAY + "              - Stops snow growth by you.");
                // Uses the version cached by onEnable.
                player.sendMessage(ChatColor.GRAY + "-----------------" + SnowGrow.info.getVersion() + "----------------");
                player.sendMessage("");
                player.sendMessage(ChatColor.GRAY + "Written by:" + ChatColor.GOLD + " SnowAuthor" + ChatColor.GRAY + "," + ChatColor.GOLD + " FrostAuthor");
                return true;
            }
        }
        // Any other argument count or unknown single word returns false, which shows the usage
        // text.
        return false;
    }

    /**
     * Counts down in 30-second steps and subtracts before each message. With time 100, the reports
     * at 30, 60 and 90 seconds say 70, 40 and 10 seconds. After that, remainder is 10, so nothing
     * more is sent until the stop task cancels this one.
     */
    public class RemainingTime implements Runnable
    {
        private Player player;
        private int remainder;
        public RemainingTime(Player player, int remainder)
        {
            this.player = player;
            this.remainder = remainder;
        }

        @Override
        public void run()
        {
            if(remainder > 30)
            {
                remainder -= 30;
                int min = remainder / 60;
                int sec = remainder % 60;
                player.sendMessage(ChatColor.GRAY + "Remaining time: " + ChatColor.AQUA + min + ChatColor.GRAY + " minutes " + ChatColor.AQUA + sec + ChatColor.GRAY + " seconds.");

            }
        }
    }

    /**
     * Cancels each scheduler ID it holds, tells the player, and drops their playerSnow entry. The
     * delayed stop creates it with two IDs; /snow stop creates it with all three stored IDs.
     */
    public class StopTasks implements Runnable
    {
        private Player player;
        private int[] tasks;
        public StopTasks(Player player, int[] tasks)
        {
            this.player = player;
            this.tasks = tasks;
        }

        @Override
        public void run()
        {
            // With a null array, only a chat line is sent; nothing is cancelled or removed.
            if(this.tasks==null)
            {
                player.sendMessage("tasks is null");
                return;
            }
            for(int task : tasks)
            {
                plugin.getServer().getScheduler().cancelTask(task);
            }
            player.sendMessage(ChatColor.GRAY + "It has stopped snowing.");
            // Removing the name lets the same player start snow again.
            playerSnow.remove(player.getName());
        }
    }

    /**
     * Blocks that snow is never placed in or on. The scan checks the surface block against this
     * list, and each growth run checks both the tracked block and the block beneath it.
     */
    public static List<Material> NotAllowed = Arrays.asList(Material.TORCH,
            Material.FIRE, Material.WATER, Material.STATIONARY_WATER,
            Material.ICE, Material.REDSTONE_WIRE, Material.REDSTONE_TORCH_ON,
            Material.REDSTONE_TORCH_OFF, Material.VINE, Material.WATER_LILY,
            Material.LAVA, Material.STATIONARY_LAVA, Material.WHEAT,
            Material.STEP, Material.COBBLESTONE_STAIRS,
            Material.WOOD_STAIRS, Material.BRICK_STAIRS,
            Material.NETHER_BRICK_STAIRS, Material.FENCE,
            Material.FENCE_GATE, Material.SUGAR_CANE_BLOCK);

    /**
     * Surface blocks that snow takes the place of instead of sitting on top. SUGAR_CANE_BLOCK is
     * in both lists: the scan tests this list first, but growth then skips it through NotAllowed.
     */
    public static List<Material> ToReplace = Arrays.asList(Material.SNOW,
            Material.LONG_GRASS, Material.DEAD_BUSH, Material.RED_ROSE,
            Material.YELLOW_FLOWER, Material.SUGAR_CANE_BLOCK);

    /*
     * Returns the locations within the given radius where snow can settle.
     */
    private ArrayList<Location> getAffectedBlocks(Block sourceBlock, int radius)
    {
        // For every column in a (2r+1) by (2r+1) square around the source, finds the top solid
        // block. It keeps only those lying strictly between sourceY - r and sourceY + r. For
        // example, with sourceY 64 and r 5, surfaces at Y 60 to 68 are kept. A radius of 0 leaves
        // no Y in range, so the list is empty; a negative radius skips the loops.
        ArrayList<Location> affectedBlocks = new ArrayList<Location>();

        int sourceX = sourceBlock.getX();
        int sourceY = sourceBlock.getY();
        int sourceZ = sourceBlock.getZ();

        int minX = sourceX - radius;
        int maxX = sourceX + radius;
        int minY = sourceY - radius;
        int maxY = sourceY + radius;
        int minZ = sourceZ - radius;
        int maxZ = sourceZ + radius;

        Block temp = null;


        for(int x = minX; x <= maxX; x++)
        {
            for(int z = minZ; z <= maxZ; z++)
            {
                // The walk below steps down while the block is air, landing on the first non-air
                // block at or below the reported height, or stopping at minY.
                int highestBlockY = sourceBlock.getWorld().getHighestBlockYAt(x, z);
                temp = sourceBlock.getWorld().getBlockAt(x, highestBlockY, z);
                while(temp.getType() == Material.AIR && temp.getY() > minY)
                {
                    temp = temp.getRelative(BlockFace.DOWN);
                }

                // Both bounds are exclusive, so surfaces exactly at minY or maxY are dropped.
                if(temp.getY()<maxY && temp.getY()>minY)
                {
                    // Replaceable blocks are tracked in place. Any other allowed block has the air
                    // position above it tracked instead.
                    if(ToReplace.contains(temp.getType()))
                    {
                        affectedBlocks.add(temp.getLocation());
                    }
                    else if(!NotAllowed.contains(temp.getType()))
                    {
                        affectedBlocks.add(temp.getRelative(BlockFace.UP).getLocation());
                    }
                }
            }

        }


        return affectedBlocks;
    }


}
