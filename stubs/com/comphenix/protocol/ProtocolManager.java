// ProtocolLib stand-in.
package com.comphenix.protocol;

import com.comphenix.protocol.events.*;

public interface ProtocolManager {
    void addPacketListener(PacketListener listener);
    void removePacketListener(PacketListener listener);
    PacketContainer createPacket(PacketType type);
    void sendServerPacket(org.bukkit.entity.Player receiver, PacketContainer packet);
}
