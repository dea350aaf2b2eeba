/* Stand-in for the game's player render state: what a player is drawn with in one frame. */
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.block.AbstractSkullBlock;

/**
 * A flat class here; the game's player render state extends the humanoid and living-entity render
 * states that hold most of these fields.
 */
public class AvatarRenderState {
    public EntityType<?> entityType;
    public PlayerSkin skin;
    public float ageInTicks;
    public int outlineColor;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public float eyeHeight;
    public float bodyRot;
    public float yRot;
    public float xRot;
    public float capeLean;
    public float capeLean2;
    public float capeFlap;
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    public boolean showHat = true;
    public boolean showJacket = true;
    public boolean showLeftPants = true;
    public boolean showRightPants = true;
    public boolean showLeftSleeve = true;
    public boolean showRightSleeve = true;
    public boolean showCape = true;
    public float elytraRotX;
    public float elytraRotY;
    public float elytraRotZ;
    public ItemStack headEquipment = ItemStack.EMPTY;
    public ItemStack chestEquipment = ItemStack.EMPTY;
    public ItemStack legsEquipment = ItemStack.EMPTY;
    public ItemStack feetEquipment = ItemStack.EMPTY;
    public final ItemStackRenderState headItem = new ItemStackRenderState();
    public AbstractSkullBlock.Type wornHeadType;
    public ResolvableProfile wornHeadProfile;
    public ItemStack rightHandItemStack = ItemStack.EMPTY;
    public ItemStack leftHandItemStack = ItemStack.EMPTY;
    public final ItemStackRenderState rightHandItemState = new ItemStackRenderState();
    public final ItemStackRenderState leftHandItemState = new ItemStackRenderState();
    public HumanoidModel.ArmPose rightArmPose = HumanoidModel.ArmPose.EMPTY;
    public HumanoidModel.ArmPose leftArmPose = HumanoidModel.ArmPose.EMPTY;
}
