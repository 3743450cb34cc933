/*
 * Plugin main class: onEnable creates the one VirtualSignInputManager that getSignInputManager
 * hands out, and onDisable closes it.
 */
package me.norrerio.foAuction;

import me.norrerio.foAuction.gui.VirtualSignInputManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class FoAuction extends JavaPlugin {
    private VirtualSignInputManager signInputManager;

    @Override
    public void onEnable() {
        signInputManager = new VirtualSignInputManager(this);
    }

    @Override
    public void onDisable() {
        // Needs onEnable to have run first, because the field is set only there.
        signInputManager.close();
    }

    public VirtualSignInputManager getSignInputManager() {
        return signInputManager;
    }
}
