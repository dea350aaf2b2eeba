/* Stand-in for the game's player model. */
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;

public class PlayerModel extends HumanoidModel {
}
