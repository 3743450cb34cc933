/*
 * Lets a player type a search query on a sign that exists only on their client. A fake oak sign is
 * shown near the player, the sign editor is opened on it, and the client's sign update packet is
 * caught and passed to a callback. Pending requests are kept per player UUID in a map that the
 * opening method, the packet listener and the cleanup methods all share. The real block is resent
 * to the client when input arrives, when the request is cleared, or when a newer request replaces
 * it. The listener is registered in the constructor and stays active until close is called.
 */
package me.norrerio.foAuction.gui;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.BlockPosition;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class VirtualSignInputManager {
    private final JavaPlugin plugin;
    private final ProtocolManager protocolManager;
    /**
     * One entry per player. The packet handler reads and removes entries from ProtocolLib's packet
     * thread while the other methods run on the server thread.
     */
    private final Map<UUID, PendingSignInput> pendingInputs;
    private final PacketAdapter updateSignPacketListener;

    /**
     * The position is matched against incoming packets, while the location and original data are
     * used to resend the real block.
     */
    private record PendingSignInput(BlockPosition blockPosition, Location location,
                                    BlockData originalBlockData, Consumer<String> callback) {}

    public VirtualSignInputManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.protocolManager = ProtocolLibrary.getProtocolManager();
        this.pendingInputs = new ConcurrentHashMap<>();

        this.updateSignPacketListener = new PacketAdapter(
                plugin,
                ListenerPriority.NORMAL,
                PacketType.Play.Client.UPDATE_SIGN
        ) {
            @Override
            public void onPacketReceiving(PacketEvent event) {
                handleSignUpdate(event);
            }
        };

        protocolManager.addPacketListener(updateSignPacketListener);
    }

    /**
     * Returns true once the editor packet is sent. If sending throws, it removes the entry,
     * restores the block and returns false. A second call before a reply replaces the first entry
     * and restores that entry's block.
     */
    public boolean openSearchInput(Player player, String currentQuery, Consumer<String> callback) {
        Location signLocation = findHiddenSignLocation(player);
        BlockPosition signPosition = new BlockPosition(
                signLocation.getBlockX(),
                signLocation.getBlockY(),
                signLocation.getBlockZ()
        );
        // Captured before the fake sign is sent, because it is the only record of what the client
        // should see again afterwards.
        BlockData originalBlockData = signLocation.getBlock().getBlockData();

        player.sendBlockChange(signLocation, Material.OAK_SIGN.createBlockData());
        // The current query goes on the first line, cut to 80 characters, and null becomes an
        // empty string.
        player.sendSignChange(signLocation, new String[]{
                safeLine(currentQuery),
                "^^^^^^^^^^^^^^",
                "Search for item",
                ""
        });

        // The entry is stored before the editor opens, so a reply always finds it.
        PendingSignInput previous = pendingInputs.put(
                player.getUniqueId(),
                new PendingSignInput(signPosition, signLocation, originalBlockData, callback)
        );
        if (previous != null) {
            restoreClientBlock(player, previous.location(), previous.originalBlockData());
        }

        PacketContainer openEditor = protocolManager.createPacket(PacketType.Play.Server.OPEN_SIGN_EDITOR);
        openEditor.getBlockPositionModifier().write(0, signPosition);
        // The editor packet has a boolean field only on some protocol versions. When it exists, it
        // is set to true.
        if (!openEditor.getBooleans().getValues().isEmpty()) {
            openEditor.getBooleans().write(0, true);
        }

        try {
            protocolManager.sendServerPacket(player, openEditor);
            return true;
        } catch (RuntimeException exception) {
            pendingInputs.remove(player.getUniqueId());
            restoreClientBlock(player, signLocation, originalBlockData);
            return false;
        }
    }

    /**
     * Unregisters the listener and drops all entries without resending any real blocks to clients.
     */
    public void close() {
        protocolManager.removePacketListener(updateSignPacketListener);
        pendingInputs.clear();
    }

    /**
     * Does nothing when no input is pending. For offline players, the entry is only dropped.
     */
    public void clearPendingInput(Player player) {
        PendingSignInput pending = pendingInputs.remove(player.getUniqueId());
        if (pending == null) {
            return;
        }
        if (player.isOnline()) {
            restoreClientBlock(player, pending.location(), pending.originalBlockData());
        }
    }

    /**
     * Only a packet at the pending position for that player is consumed. Any other packet passes
     * through unchanged. The entry is removed at once, so a repeated packet is ignored.
     */
    private void handleSignUpdate(PacketEvent event) {
        Player player = event.getPlayer();
        PendingSignInput pending = pendingInputs.get(player.getUniqueId());
        if (pending == null) {
            return;
        }

        BlockPosition packetPosition = event.getPacket().getBlockPositionModifier().read(0);
        if (!pending.blockPosition().equals(packetPosition)) {
            return;
        }

        event.setCancelled(true);
        pendingInputs.remove(player.getUniqueId());

        String[] lines = readSignLines(event.getPacket());
        // Only the first line is used: it is cut to 80 characters, then trimmed, so "  diamond "
        // becomes "diamond". With no lines the query is empty.
        String query = lines.length > 0 ? safeLine(lines[0]).trim() : "";

        // Restoring the block and running the callback happen on the main thread. If the player
        // has logged out, the callback never runs.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            if (player.isOnline()) {
                restoreClientBlock(player, pending.location(), pending.originalBlockData());
                pending.callback().accept(query);
            }
        });
    }

    /**
     * Reads lines from a string array field when the packet has one, otherwise from its separate
     * string fields, and returns an empty array if it has neither.
     */
    private String[] readSignLines(PacketContainer packet) {
        if (!packet.getStringArrays().getValues().isEmpty()) {
            String[] lines = packet.getStringArrays().read(0);
            return lines != null ? lines : new String[0];
        }
        if (!packet.getStrings().getValues().isEmpty()) {
            return packet.getStrings().getValues().toArray(new String[0]);
        }
        return new String[0];
    }

    private void restoreClientBlock(Player player, Location location, BlockData originalBlockData) {
        player.sendBlockChange(location, originalBlockData);
    }

    /**
     * Tries six spots below or beside the player and takes the first not used by any pending
     * entry. Y is clamped to [minHeight+1, maxHeight-1]. For example, with minHeight -64 and the
     * player at y -63, the first candidate's -65 becomes -63.
     */
    private Location findHiddenSignLocation(Player player) {
        int minY = player.getWorld().getMinHeight() + 1;
        int maxY = player.getWorld().getMaxHeight() - 1;
        int baseX = player.getLocation().getBlockX();
        int baseY = player.getLocation().getBlockY();
        int baseZ = player.getLocation().getBlockZ();
        int[][] offsets = new int[][]{
                new int[]{0, -2, 0},
                new int[]{0, -3, 0},
                new int[]{1, -2, 0},
                new int[]{-1, -2, 0},
                new int[]{0, -2, 1},
                new int[]{0, -2, -1}
        };

        for (int[] offset : offsets) {
            int x = baseX + offset[0];
            int y = Math.max(minY, Math.min(maxY, baseY + offset[1]));
            int z = baseZ + offset[2];
            Location candidate = new Location(player.getWorld(), x, y, z);
            if (!isLocationInUse(candidate)) {
                return candidate;
            }
        }

        // Reached only when all six spots are taken. It reuses the first offset even though that
        // spot is in use.
        int fallbackY = Math.max(minY, Math.min(maxY, baseY - 2));
        return new Location(player.getWorld(), baseX, fallbackY, baseZ);
    }

    private boolean isLocationInUse(Location location) {
        for (PendingSignInput pending : pendingInputs.values()) {
            if (sameBlockLocation(location, pending.location())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Worlds are compared by reference and coordinates by block, so x 10.2 and 10.9 count as the
     * same block.
     */
    private boolean sameBlockLocation(Location left, Location right) {
        return left.getWorld() == right.getWorld()
                && left.getBlockX() == right.getBlockX()
                && left.getBlockY() == right.getBlockY()
                && left.getBlockZ() == right.getBlockZ();
    }

    private String safeLine(String text) {
        if (text == null) {
            return "";
        }
        return text.length() > 80 ? text.substring(0, 80) : text;
    }
}
