/* Stand-in for the client's own player: profile, position, health, worn equipment and inventory. */
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

public class LocalPlayer {
    public final ClientPacketListener connection;
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /**
     * Fixed to the right arm, whereas the game takes the main hand from the player's options.
     */
    private final HumanoidArm mainArm = HumanoidArm.RIGHT;
    private double x;
    private double z;
    private float health = 20f;

    public LocalPlayer(ClientPacketListener connection, GameProfile profile) {
        this.connection = connection;
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public UUID getUUID() {
        return profile.id();
    }

    public void setPos(double x, double z) {
        this.x = x;
        this.z = z;
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public boolean isAlive() {
        return health > 0f;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return inventory.getItem(inventory.getSelectedSlot());
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.getSelectedSlot(), stack);
        else equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public HumanoidArm getMainArm() {
        return mainArm;
    }
}
