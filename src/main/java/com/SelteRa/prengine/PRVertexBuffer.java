package com.SelteRa.prengine;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Indexed triangles of one material in a GL vertex buffer (vbo) and index buffer (ibo). Buffers
 * of one material are chained through Next.
 */
public class PRVertexBuffer
{
	public PRVertexBuffer Next;
	public int NumVertices;
	public int NumIndices;
	public int VertexSize;
	public int Flags;
	public int BaseVertex;
	public int[] VertexMapping;
	public FloatBuffer Vertices;
	public ShortBuffer Indices;
	public int vbo;
	public int ibo;

	/**
	 * Allocates the client-side arrays (vertexsize bytes per vertex) and the two GL buffers.
	 */
	public void CreateBuffer(int vertexsize, int numvertices, int numindices, int numweights)
	{
		Vertices = ByteBuffer.allocateDirect(vertexsize * numvertices).order(ByteOrder.nativeOrder()).asFloatBuffer();
		Indices = ByteBuffer.allocateDirect(numindices * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		int[] ids = new int[2];
		GLES20.glGenBuffers(2, ids, 0);
		vbo = ids[0];
		ibo = ids[1];
	}

	/**
	 * Draws the triangles through the shader that pr.ShaderType names.
	 */
	public void Render()
	{
		PR pr = PR.get();
		PRShader shader = pr.ShaderType == PR.PRShaderType.PR_SHADER_GOURAUDTEXTURE ? pr.GouraudTextureShader : pr.TextureShader;

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
		shader.Enable();
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, NumIndices, GLES20.GL_UNSIGNED_SHORT, 0);
		shader.Disable();
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	void free()
	{
		GLES20.glDeleteBuffers(2, new int[] { vbo, ibo }, 0);
		if (Next != null)
			Next.free();
	}
}
