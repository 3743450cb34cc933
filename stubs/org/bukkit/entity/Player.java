// Bukkit stand-in.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.block.data.BlockData;

public interface Player {
    java.util.UUID getUniqueId();
    Location getLocation();
    World getWorld();
    boolean isOnline();
    void sendBlockChange(Location location, BlockData data);
    void sendSignChange(Location location, String[] lines);
}
