/*
 * JUnit tests of the sign search input, run against StandInServer, which records what each fake
 * client is shown and passes its edit packets to the registered listeners. Each test opens an
 * input, checks the sign the client sees, sends an edit, then calls server.tick() so the queued
 * task delivers the answer. JUnit builds a fresh instance per test, so every test gets its own
 * server, plugin and answer list.
 */
package me.norrerio.foAuction;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;
import java.util.*;
import me.norrerio.foAuction.gui.VirtualSignInputManager;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class FoAuctionTest {
    /**
     * Must be built before enable, since its constructor installs it as the Bukkit server and the
     * ProtocolLib manager.
     */
    StandInServer server = new StandInServer();
    FoAuction plugin = server.enable();
    VirtualSignInputManager input = plugin.getSignInputManager();
    StandInServer.Client player = server.new Client(64);
    /**
     * The sign position expected for a client standing at y 64, two blocks below it.
     */
    BlockPosition spot = new BlockPosition(0, 62, 0);
    List<String> got = new ArrayList<>();

    FoAuctionTest() throws Exception {}

    @Test
    void asksOnceAndAnswersOnce() {
        String x = "x".repeat(90);
        assertTrue(input.openSearchInput(player, x, got::add));
        assertEquals(OAK_SIGN, player.blocks.get(spot));
        // The first line keeps the last 80 of the 90 characters, and the other three lines are
        // fixed.
        assertArrayEquals(new String[]{x.substring(10), "^^^^^^^^^^^^^^", "Search for item", ""}, player.signs.get(spot));
        assertEquals(spot, player.editor);
        assertTrue(player.edit("  " + x).isCancelled());
        assertTrue(got.isEmpty());
        // The answer comes from a scheduled task, so got stays empty until this tick.
        server.tick();
        // The 92-character edit, which has two leading spaces, comes back as 78 characters.
        assertEquals(List.of(x.substring(12)), got);
        assertEquals(STONE, player.blocks.get(spot));
        // Once the answer is delivered, edits at this spot are no longer intercepted.
        assertFalse(player.edit("again").isCancelled());
        server.tick();
        assertEquals(1, got.size());
    }

    @Test
    void signSpotSkipsPendingOneAndWorldBottom() {
        // The next open supersedes this request, so its callback must never run and its sign turns
        // back to stone.
        input.openSearchInput(player, null, q -> fail());
        assertEquals("", player.signs.get(spot)[0]);
        input.openSearchInput(player, "", got::add);
        assertEquals(new BlockPosition(0, 61, 0), player.editor);
        assertEquals(STONE, player.blocks.get(spot));
        player.edit("b");
        server.tick();
        assertEquals(List.of("b"), got);
        StandInServer.Client low = server.new Client(-64);
        input.openSearchInput(low, "", got::add);
        // At y -64 the sign goes one block above the world bottom rather than two below the
        // player.
        assertEquals(new BlockPosition(0, -63, 0), low.editor);
    }

    @Test
    void otherPositionPassesAndSeparateLinesAreRead() {
        input.openSearchInput(player, "", got::add);
        // Lines sent as separate String fields instead of a String array are still read.
        PacketContainer packet = new PacketContainer(BlockPosition.class, String.class, String.class);
        packet.getBlockPositionModifier().write(0, new BlockPosition(5, 62, 0));
        packet.getStrings().write(0, "old");
        assertFalse(player.send(packet).isCancelled());
        packet.getBlockPositionModifier().write(0, spot);
        assertTrue(player.send(packet).isCancelled());
        server.tick();
        assertEquals(List.of("old"), got);
    }

    @Test
    void offlinePlayerGetsNothing() {
        player.online = false;
        assertFalse(input.openSearchInput(player, "", got::add));
        assertEquals(STONE, player.blocks.get(spot));
        player.online = true;
        input.openSearchInput(player, "", got::add);
        assertEquals(spot, player.editor);
        player.edit("a");
        // If the player goes offline before the tick, the answer is dropped.
        player.online = false;
        server.tick();
        assertTrue(got.isEmpty());
    }

    @Test
    void clearedOrDisabledInputPasses() {
        input.openSearchInput(player, "", got::add);
        input.clearPendingInput(player);
        assertEquals(STONE, player.blocks.get(spot));
        assertFalse(player.edit("a").isCancelled());
        input.openSearchInput(player, "", got::add);
        // Disabling stops interception of the pending spot and drops its answer.
        plugin.onDisable();
        assertFalse(player.edit("a").isCancelled());
        server.tick();
        assertTrue(got.isEmpty());
    }
}
