/* Stand-in for the game's pose stack: a stack of JOML matrices. */
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Matrix4f> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Matrix4f());
    }

    /**
     * Returns the bare matrix; the game's last() returns a Pose that also holds a normal matrix.
     */
    public Matrix4f last() {
        return poses.peek();
    }

    public void pushPose() {
        poses.push(new Matrix4f(last()));
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        last().translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        last().scale(x, y, z);
    }

    public void rotate(Axis axis, float radians) {
        last().rotate(axis.rotation(radians));
    }

    public void mulPose(Matrix4f pose) {
        last().mul(pose);
    }
}
