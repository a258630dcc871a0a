// Stand-in for the Bukkit API: the chat colours the plug-in uses; toString gives the colour code a client reads.
package org.bukkit;

public enum ChatColor {
    RED('c'), GRAY('7'), AQUA('b'), GOLD('6');

    private final char code;

    ChatColor(char code)
    {
        this.code = code;
    }

    @Override
    public String toString()
    {
        return "\u00a7" + code;
    }
}
