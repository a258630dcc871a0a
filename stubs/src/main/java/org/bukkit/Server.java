// Stand-in for a Bukkit server, not the real one: it loads the plug-in that plugin.yml names, holds one player in a
// flat world, dispatches the player's typed commands and runs the scheduler at 20 ticks a second.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final Player player;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private final JavaPlugin plugin;

    /*
     * Loads plugin.yml from the class path, creates its main class, hands it this server and the description, enables it.
     */
    public Server(Player player) throws Exception
    {
        this.player = player;
        PluginDescriptionFile description = new PluginDescriptionFile(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        for(Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet())
        {
            commands.put(command.getKey(), new PluginCommand(command.getKey(), (String) command.getValue().get("usage")));
        }
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description);
        plugin.onEnable();
    }

    public BukkitScheduler getScheduler() { return scheduler; }

    public PluginCommand getPluginCommand(String name) { return commands.get(name); }

    /*
     * A line the player typed: `/LABEL ARGS` goes to the command's executor.
     */
    public void dispatch(String line)
    {
        if(!line.startsWith("/"))
        {
            return;
        }
        String[] words = line.substring(1).trim().split(" +");
        PluginCommand command = commands.get(words[0]);
        if(command == null)
        {
            player.sendMessage("Unknown command");
            return;
        }
        try
        {
            command.execute(player, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        catch(RuntimeException e)
        {
            e.printStackTrace();
            player.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    /*
     * Top-down map of the columns within 8 blocks of the player: a snow layer as its data digit, a snow block as #,
     * any other top block by the first letter of its material.
     */
    public String map()
    {
        Block feet = player.getLocation().getBlock();
        World world = feet.getWorld();
        StringBuilder map = new StringBuilder();
        for(int z = feet.getZ() - 8; z <= feet.getZ() + 8; z++)
        {
            for(int x = feet.getX() - 8; x <= feet.getX() + 8; x++)
            {
                Block top = world.getBlockAt(x, world.getHighestBlockYAt(x, z) - 1, z);
                map.append(top.getType() == Material.SNOW ? (char) ('0' + top.getData())
                        : top.getType() == Material.SNOW_BLOCK ? '#' : top.getType().name().charAt(0));
            }
            map.append('\n');
        }
        return map.toString();
    }

    public void stop()
    {
        plugin.onDisable();
        System.out.print(map());
    }

    /*
     * Arguments: NAME, then `op` and/or permission names. Each line of standard input is handed to the tick thread;
     * `stop`, or the end of input, stops the server.
     */
    public static void main(String[] args) throws Exception
    {
        World world = new World(64);
        world.getBlockAt(3, 63, 0).setType(Material.WATER);
        world.getBlockAt(-3, 64, 0).setType(Material.TORCH);
        world.getBlockAt(0, 64, 3).setType(Material.LONG_GRASS);
        Player player = new Player(args.length > 0 ? args[0] : "Player", new Location(world, 0, 64, 0),
                Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
        Server server = new Server(player);

        BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread input = new Thread(() -> {
            try(BufferedReader in = new BufferedReader(new InputStreamReader(System.in)))
            {
                for(String line; (line = in.readLine()) != null; )
                {
                    lines.add(line.trim());
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        input.setDaemon(true);
        input.start();

        long start = System.currentTimeMillis();
        for(long tick = 1; ; tick++)
        {
            for(String line; (line = lines.poll()) != null; )
            {
                if(line.equals("stop"))
                {
                    server.stop();
                    return;
                }
                server.dispatch(line);
            }
            server.scheduler.tick();
            Thread.sleep(Math.max(0, start + 50 * tick - System.currentTimeMillis()));
        }
    }
}
