// Stand-in for the host (Minecraft's blaze3d): written from the mod's callers, not the game's code.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    /** vertex(matrix, x, y, z). */
    VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z);

    /** color(r, g, b, a). */
    VertexConsumer m_6122_(int r, int g, int b, int a);

    /** uv(u, v). */
    VertexConsumer m_7421_(float u, float v);

    /** uv2(packedLight). */
    VertexConsumer m_85969_(int packedLight);

    /** endVertex(). */
    void m_5752_();

    /** A buffer that counts what it is given and draws nothing. */
    final class Discarding implements VertexConsumer {
        public int vertices;

        @Override
        public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) { return this; }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }

        @Override
        public VertexConsumer m_7421_(float u, float v) { return this; }

        @Override
        public VertexConsumer m_85969_(int packedLight) { return this; }

        @Override
        public void m_5752_() { vertices++; }
    }
}
