// Stand-in for the Bukkit API: keeps tasks by tick and runs those due at each tick, sync and async alike on the tick thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private static class Task
    {
        Runnable run;
        long next, period;
    }

    private final TreeMap<Integer, Task> tasks = new TreeMap<Integer, Task>();
    private long tick;
    private int lastId;

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable run, long delay, long period)
    {
        Task task = new Task();
        task.run = run;
        task.next = tick + delay;
        task.period = period;
        tasks.put(++lastId, task);
        return lastId;
    }

    public int scheduleAsyncRepeatingTask(JavaPlugin plugin, Runnable run, long delay, long period)
    {
        return scheduleSyncRepeatingTask(plugin, run, delay, period);
    }

    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable run, long delay)
    {
        return scheduleSyncRepeatingTask(plugin, run, delay, 0);
    }

    public void cancelTask(int id)
    {
        tasks.remove(id);
    }

    /*
     * One tick: runs each task due, unless a task run before it in this tick cancelled it.
     */
    public void tick()
    {
        tick++;
        for(Map.Entry<Integer, Task> entry : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet()))
        {
            Task task = entry.getValue();
            if(task.next > tick || tasks.get(entry.getKey()) != task)
            {
                continue;
            }
            if(task.period > 0)
            {
                task.next += task.period;
            }
            else
            {
                tasks.remove(entry.getKey());
            }
            task.run.run();
        }
    }
}
