// ProtocolLib stand-in.
package com.comphenix.protocol.events;

import org.bukkit.entity.Player;

public class PacketEvent {
    private final Player player;
    private final PacketContainer packet;
    private boolean cancelled;

    public PacketEvent(Player player, PacketContainer packet) { this.player = player; this.packet = packet; }

    public Player getPlayer() { return player; }
    public PacketContainer getPacket() { return packet; }
    public boolean isCancelled() { return cancelled; }
    /**
     * Sets the flag with no read-only check, unlike ProtocolLib, which throws on a read-only
     * event.
     */
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
