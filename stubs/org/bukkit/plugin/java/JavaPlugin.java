// Bukkit stand-in.
package org.bukkit.plugin.java;

import org.bukkit.*;

/**
 * Constructible directly here, whereas Bukkit's JavaPlugin throws outside its plugin class loader.
 */
public abstract class JavaPlugin implements org.bukkit.plugin.Plugin {
    public Server getServer() { return Bukkit.getServer(); }
    public void onEnable() {}
    public void onDisable() {}
}
