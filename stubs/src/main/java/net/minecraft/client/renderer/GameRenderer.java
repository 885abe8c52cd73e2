// Stand-in for the host (Minecraft): written from the mod's callers, not the game's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;

/** A plain renderer: it places the camera and draws nothing, so a target keeps its clear colour. */
public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** renderLevel(partialTick, nanoTime, poseStack). */
    public void m_109089_(float partialTick, long nanoTime, PoseStack poseStack) {
        if (minecraft.f_91073_ == null || minecraft.m_91288_() == null) return;
        CameraType view = minecraft.f_91066_.m_92176_();
        mainCamera.m_90575_(minecraft.f_91073_, minecraft.m_91288_(), !view.m_90612_(), view.m_90613_(), partialTick);
        m_253088_(70.0D);
    }

    /** getMainCamera(). */
    public Camera m_109153_() { return mainCamera; }

    /** getProjectionMatrix(fov). */
    public Matrix4f m_253088_(double fov) {
        return new Matrix4f().perspective((float) Math.toRadians(fov), 854F / 480F, 0.05F, 768F);
    }
}
