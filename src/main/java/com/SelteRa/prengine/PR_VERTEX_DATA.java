package com.SelteRa.prengine;

/**
 * Per-vertex values after transform; all fields start at zero and are package-private.
 */
public class PR_VERTEX_DATA
{
	float			sx,sy;					// Pressonalized screen coordinates of a vertex
	float			vx,vy,vz;				// Vertex position after transform
	float			ooz, oow1;				// Z's inverse for Z buffering, and one over w1 for perspective correct texture mapping
	float			a;						// Alpha component
	float			r,g,b;					// Rgb components
	float			s0,t0;					// Texture coordinates for mapping
	float			t1;						// Material coordinates
	short			dotproduct;
	short			flags;
};
