// ProtocolLib stand-in.
package com.comphenix.protocol.events;

import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.BlockPosition;

public class PacketContainer {
    private final Class<?>[] types;
    private final Object[] values;

    /**
     * Fields are typed by this list here, whereas ProtocolLib's constructor takes a PacketType.
     */
    public PacketContainer(Class<?>... types) { this.types = types; values = new Object[types.length]; }

    public StructureModifier<BlockPosition> getBlockPositionModifier() { return fields(BlockPosition.class); }
    public StructureModifier<Boolean> getBooleans() { return fields(Boolean.class); }
    public StructureModifier<String[]> getStringArrays() { return fields(String[].class); }
    public StructureModifier<String> getStrings() { return fields(String.class); }

    private <T> StructureModifier<T> fields(Class<T> type) { return new StructureModifier<>(types, values, type); }
}
