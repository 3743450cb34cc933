// Stand-in host: a Minecraft server with ProtocolLib, a flat world (stone below y 64) and players' clients.
package standin;

import com.comphenix.protocol.*;
import com.comphenix.protocol.events.*;
import com.comphenix.protocol.wrappers.BlockPosition;
import java.util.*;
import me.norrerio.foAuction.FoAuction;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.*;

public class StandInServer implements Server, BukkitScheduler, World, ProtocolManager {
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final List<PacketListener> listeners = new ArrayList<>();

    public StandInServer() {
        Bukkit.setServer(this);
        ProtocolLibrary.setProtocolManager(this);
    }

    public FoAuction enable() throws Exception {
        Properties yml = new Properties();
        yml.load(getClass().getResourceAsStream("/plugin.yml"));
        // Calls the main class's no-argument constructor and onEnable directly, with no onLoad
        // call and no plugin class loader.
        FoAuction plugin = (FoAuction) Class.forName(yml.getProperty("main")).getConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    /**
     * Queued tasks run only when tick is called, and only those queued before the call, whereas a
     * Bukkit server runs them on its next tick by itself.
     */
    public void tick() { for (int n = tasks.size(); n > 0; n--) tasks.poll().run(); }

    public BukkitScheduler getScheduler() { return this; }
    public BukkitTask runTask(Plugin plugin, Runnable task) { tasks.add(task); return new BukkitTask() {}; }

    public int getMinHeight() { return -64; }
    public int getMaxHeight() { return 320; }
    public Block getBlockAt(Location l) { return (l.getBlockY() < 64 ? Material.STONE : Material.AIR)::createBlockData; }

    public void addPacketListener(PacketListener listener) { listeners.add(listener); }
    public void removePacketListener(PacketListener listener) { listeners.remove(listener); }
    public PacketContainer createPacket(PacketType type) {
        return type == PacketType.Play.Client.UPDATE_SIGN
                ? new PacketContainer(BlockPosition.class, Boolean.class, String[].class)
                : new PacketContainer(BlockPosition.class, Boolean.class);
    }
    public void sendServerPacket(Player receiver, PacketContainer packet) {
        // Stores only the packet's block position as the client's open editor, whatever the packet
        // type, instead of sending anything.
        if (!receiver.isOnline()) throw new IllegalStateException("connection closed");
        ((Client) receiver).editor = packet.getBlockPositionModifier().read(0);
    }

    static BlockPosition at(Location l) { return new BlockPosition(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    public class Client implements Player {
        private final UUID id = UUID.randomUUID();
        private final Location location;
        public final Map<BlockPosition, Material> blocks = new HashMap<>();
        public final Map<BlockPosition, String[]> signs = new HashMap<>();
        public BlockPosition editor;
        public boolean online = true;

        public Client(double y) { location = new Location(StandInServer.this, 0.5, y, 0.5); }

        public UUID getUniqueId() { return id; }
        public Location getLocation() { return location; }
        public World getWorld() { return StandInServer.this; }
        public boolean isOnline() { return online; }
        public void sendBlockChange(Location l, BlockData data) { blocks.put(at(l), data.getMaterial()); }
        public void sendSignChange(Location l, String[] lines) { signs.put(at(l), lines); }

        public PacketEvent edit(String... lines) {
            PacketContainer packet = createPacket(PacketType.Play.Client.UPDATE_SIGN);
            packet.getBlockPositionModifier().write(0, editor);
            packet.getBooleans().write(0, true);
            packet.getStringArrays().write(0, lines);
            return send(packet);
        }

        public PacketEvent send(PacketContainer packet) {
            PacketEvent event = new PacketEvent(this, packet);
            // Every packet reaches every listener, whereas ProtocolLib filters by the packet types
            // given to PacketAdapter.
            listeners.forEach(listener -> listener.onPacketReceiving(event));
            return event;
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        FoAuction plugin = server.enable();
        Client player = server.new Client(64);
        System.out.println("player at " + at(player.location));
        String[] query = {null};
        for (String text : args) {
            plugin.getSignInputManager().openSearchInput(player, query[0], q -> query[0] = q);
            BlockPosition p = player.editor;
            System.out.println("editor opened at " + p + " on " + player.blocks.get(p) + " " + Arrays.toString(player.signs.get(p)));
            System.out.println("edit \"" + text + "\" cancelled: " + player.edit(text).isCancelled());
            server.tick();
            System.out.println("query \"" + query[0] + "\", client sees " + player.blocks.get(p));
        }
        plugin.onDisable();
    }
}
