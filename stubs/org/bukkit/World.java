// Bukkit stand-in.
package org.bukkit;

public interface World {
    int getMinHeight();
    int getMaxHeight();
    org.bukkit.block.Block getBlockAt(Location location);
}
