// ProtocolLib stand-in.
package com.comphenix.protocol.reflect;

import java.util.List;
import java.util.stream.IntStream;

@SuppressWarnings("unchecked")
public class StructureModifier<T> {
    private final Object[] values;
    private final int[] slots;

    public StructureModifier(Class<?>[] types, Object[] values, Class<T> type) {
        this.values = values;
        slots = IntStream.range(0, types.length).filter(i -> types[i] == type).toArray();
    }

    /**
     * An index past this type's fields throws ArrayIndexOutOfBoundsException here, where
     * ProtocolLib throws FieldAccessException.
     */
    public T read(int index) { return (T) values[slots[index]]; }
    public StructureModifier<T> write(int index, T value) { values[slots[index]] = value; return this; }
    public List<T> getValues() { return IntStream.of(slots).mapToObj(i -> (T) values[i]).toList(); }
}
