// ProtocolLib stand-in.
package com.comphenix.protocol.events;

public abstract class PacketAdapter implements PacketListener {
    /**
     * Arguments are dropped here, while ProtocolLib keeps them to choose which packets reach the
     * listener.
     */
    public PacketAdapter(org.bukkit.plugin.Plugin plugin, ListenerPriority priority, com.comphenix.protocol.PacketType... types) {}
}
