// Bukkit stand-in.
package org.bukkit;

public interface Server {
    org.bukkit.scheduler.BukkitScheduler getScheduler();
}
