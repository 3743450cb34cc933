// Bukkit stand-in.
package org.bukkit;

public enum Material {
    OAK_SIGN, STONE, AIR;

    /**
     * Gives bare data that only reports this material, unlike Bukkit, which builds full block
     * data.
     */
    public org.bukkit.block.data.BlockData createBlockData() { return () -> this; }
}
