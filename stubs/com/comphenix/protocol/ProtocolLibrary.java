// ProtocolLib stand-in.
package com.comphenix.protocol;

public class ProtocolLibrary {
    private static ProtocolManager manager;

    /**
     * Gives null until setProtocolManager is called, unlike ProtocolLib, which hands back its
     * running manager.
     */
    public static ProtocolManager getProtocolManager() { return manager; }
    public static void setProtocolManager(ProtocolManager running) { manager = running; }
}
