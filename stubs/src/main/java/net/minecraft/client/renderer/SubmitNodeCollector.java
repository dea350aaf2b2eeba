/* Stand-in for the game's draw submission queue (a renderer, not rebuilt): records what is submitted and where. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Vector3f;

public class SubmitNodeCollector {
    private final List<String> submitted = new ArrayList<>();

    public void submitModel(String model, PoseStack pose) {
        submitted.add("model " + model + " at " + at(pose));
    }

    public void submitItem(Identifier model, ItemDisplayContext context, PoseStack pose) {
        submitted.add("item " + model + " (" + context + ") at " + at(pose));
    }

    private static String at(PoseStack pose) {
        Vector3f t = pose.last().getTranslation(new Vector3f());
        // Only the pose's translation is kept, at three decimals; rotation and scale are dropped.
        return String.format("%.3f,%.3f,%.3f", t.x, t.y, t.z);
    }

    public List<String> submitted() {
        return submitted;
    }
}
