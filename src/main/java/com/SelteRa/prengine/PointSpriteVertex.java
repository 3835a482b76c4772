/*
 * Position, point size and colour of one point sprite vertex.
 */
package com.SelteRa.prengine;

public class PointSpriteVertex
{
	PRPoint3 position;
	float psize;
	PRPoint4 pcolor;
}
