/*
 * Holds one vertex's position, normal, texture coordinates and tangent, each allocated on
 * construction.
 */
package com.SelteRa.prengine;

public class GL_VERTEXBUFFER
{
	PRPoint3 position = new PRPoint3();
	PRPoint3 normal = new PRPoint3();
	PRPoint2 textureCoords = new PRPoint2();
	PRPoint3 tangent = new PRPoint3();	

	GL_VERTEXBUFFER()
	{
	}
}
