// ProtocolLib stand-in.
package com.comphenix.protocol.wrappers;

/**
 * A record here, whereas ProtocolLib's class has getX-style getters.
 */
public record BlockPosition(int x, int y, int z) {
}
