// ProtocolLib stand-in.
package com.comphenix.protocol.events;

public interface PacketListener {
    /**
     * ProtocolLib's interface also declares onPacketSending and whitelist getters.
     */
    void onPacketReceiving(PacketEvent event);
}
