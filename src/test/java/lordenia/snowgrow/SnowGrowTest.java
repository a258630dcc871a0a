package lordenia.snowgrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/*
 * The plug-in's start, commands and timed tasks, loaded by the stand-in server through plugin.yml as a Bukkit server loads it.
 */
public class SnowGrowTest {

    /**
     * Keeps the real System.out so restoreConsole can put it back; without that, later tests would
     * print into this test's buffer.
     */
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final World world = new World(64);
    private Player player;
    private Server server;

    @Before
    public void captureConsole()
    {
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreConsole()
    {
        System.setOut(console);
    }

    /**
     * Each call replaces player and server, so a second start in one test begins with an empty
     * message list, and the earlier server's tasks are no longer ticked.
     */
    private List<String> start(String... rights) throws Exception
    {
        player = new Player("Alex", new Location(world, 0, 64, 0), rights);
        server = new Server(player);
        return player.messages;
    }

    private void ticks(int count)
    {
        for(int i = 0; i < count; i++)
        {
            server.getScheduler().tick();
        }
    }

    /**
     * Throws IndexOutOfBoundsException when no message has arrived yet.
     */
    private String last()
    {
        return player.messages.get(player.messages.size() - 1);
    }

    @Test
    public void enableLogsAndDisable() throws Exception
    {
        start("op");
        server.dispatch("/snow help");
        server.stop();
        // The substring ends where the first reply line begins with "Alex>", so only the two
        // enable lines and the echoed command are compared.
        assertEquals("[SnowGrow] is enabled, version: 1.0\n[SnowGrow] written by [SnowAuthor, FrostAuthor]\n"
                + "[Alex] /snow help\n", out.toString().substring(0, out.toString().indexOf("Alex>")));
        assertTrue(out.toString().contains("\n[SnowGrow] was successfully disabled.\n"));
    }

    @Test(timeout = 20000)
    public void snowSettlesOnlyWithinTheRadius() throws Exception
    {
        start("op");
        // Column -1, -1 is emptied down to y 0 and must stay empty, so no snow may land in the
        // hole.
        for(int y = 0; y < 64; y++)
        {
            world.getBlockAt(-1, y, -1).setType(Material.AIR);
        }
        server.dispatch("/snow 2 400");
        // 400 seconds is shown as 6 minutes and 40 seconds.
        assertEquals("You let it snow for 6 minutes and 40 seconds.", last());
        ticks(20 + 30 * 200);
        assertEquals(Material.SNOW, world.getBlockAt(0, 64, 0).getType());
        for(int x = -5; x <= 5; x++)
        {
            for(int z = -5; z <= 5; z++)
            {
                // Outside the 5 by 5 square around the player, every column must keep its top at
                // 64, meaning it got no snow.
                if(Math.abs(x) > 2 || Math.abs(z) > 2)
                {
                    assertEquals(64, world.getHighestBlockYAt(x, z));
                }
            }
        }
        assertEquals(0, world.getHighestBlockYAt(-1, -1));
    }

    @Test
    public void rightsAreNeeded() throws Exception
    {
        // With no rights both commands are refused; sg.snow alone is enough to start.
        List<String> messages = start();
        server.dispatch("/snow 2 40");
        server.dispatch("/snow stop");
        assertEquals(List.of("You do not have permission to start snow.", "You do not have permission to stop snow."), messages);
        messages = start("sg.snow");
        server.dispatch("/snow 2 40");
        assertEquals("You let it snow for 0 minutes and 40 seconds.", last());
    }

    @Test
    public void oneSnowAPlayer() throws Exception
    {
        List<String> messages = start("op");
        server.dispatch("/snow 2 40");
        server.dispatch("/snow 3 60");
        // subList(1, 3) skips the reply to the first start: the refusal must be followed by the
        // line /snow stop.
        assertEquals(List.of("It is already snowing.", "/snow stop"), messages.subList(1, 3));
    }

    @Test
    public void remainingTimeEveryThirtySeconds() throws Exception
    {
        List<String> messages = start("op");
        // 100 seconds: after 599 ticks only the start reply exists; tick 600 is 30 s, leaving 70 s
        // (1 min 10 s); tick 1800 is 90 s, leaving 10 s.
        server.dispatch("/snow 1 100");
        ticks(599);
        assertEquals(1, messages.size());
        ticks(1);
        assertEquals("Remaining time: 1 minutes 10 seconds.", last());
        ticks(1200);
        assertEquals("Remaining time: 0 minutes 10 seconds.", last());
    }

    @Test
    public void snowStopsByItselfAfterTheTime() throws Exception
    {
        start("op");
        server.dispatch("/snow 2 10");
        // 10 seconds is 200 ticks, so the stop message must come at tick 200 and not at 199.
        ticks(199);
        assertFalse(last().equals("It has stopped snowing."));
        ticks(1);
        assertEquals("It has stopped snowing.", last());
        // An unchanged map over 3000 more ticks shows that no task still changes blocks, and a new
        // /snow is then accepted.
        String map = server.map();
        ticks(3000);
        assertEquals(map, server.map());
        server.dispatch("/snow 2 10");
        assertEquals("You let it snow for 0 minutes and 10 seconds.", last());
    }

    @Test
    public void stopEndsTheSnow() throws Exception
    {
        start("op");
        server.dispatch("/snow 2 40");
        server.dispatch("/snow stop");
        assertEquals("It has stopped snowing.", last());
        // The column under the player keeps its top at 64 after the stop, so no snow fell.
        ticks(3000);
        assertEquals(64, world.getHighestBlockYAt(0, 0));
        server.dispatch("/snow stop");
        assertEquals("There was no snow to stop.", last());
    }

    @Test
    public void helpShowsTheVersion() throws Exception
    {
        // Help needs no rights; index 3 is the version line and the authors line comes last.
        List<String> messages = start();
        server.dispatch("/snow help");
        assertEquals("-----------------1.0----------------", messages.get(3));
        assertEquals("Written by: SnowAuthor, FrostAuthor", last());
    }

    @Test
    public void wrongUseShowsTheUsage() throws Exception
    {
        List<String> messages = start("op");
        // No arguments, a word that is not a number and three arguments each make the executor
        // return false, so PluginCommand shows the usage once for each.
        for(String line : new String[] { "/snow", "/snow x", "/snow 1 2 3" })
        {
            server.dispatch(line);
        }
        String usage = "/snow [radius] [time] | /snow stop | /snow help";
        assertEquals(List.of(usage, usage, usage), messages);
    }
}
