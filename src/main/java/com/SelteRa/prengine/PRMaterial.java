/*
 * Holds the settings for drawing one surface: render method, diffuse and specular colors, bump and
 * specular values, per-stage environment and texture slots, and a link to a next pass. The
 * package-private setters each overwrite fields in place. Stage-indexed data has 16 slots.
 */
package com.SelteRa.prengine;

public class PRMaterial extends PREngineResource
{
	public int			RenderMethod;

	public PRColor		Diffuse;
	public PRColor		Specular;

	public float		BumpScale;
	float				HeightMultiplier;
	public float		SpecularPower;

	public float		Bump00;
	public float		Bump01;
	public float		Bump10;
	public float		Bump11;

	public byte			EnvironmentAxis[];
	public byte			EnvironmentMap[];

	public byte			NumStages;
	public byte			TwoSided;

	public PRTexture	Textures[];
	public PRTexture	DetailTex;
	public int TextureNums[];

	public PRMaterial	NextPassPtr;           // Linked List
	public String			NextPassName;

	PRMaterial()
	{
		// Every per-stage array gets 8*2 = 16 slots, the same bound that SetTexture checks.
		EnvironmentAxis = new byte[8*2];
		EnvironmentMap = new byte[8*2];
		Textures = new PRTexture[8*2];
		TextureNums = new int[8*2];
		Diffuse = new PRColor();
		Specular = new PRColor();
	}
	
	void SetColor(float r, float g, float b)
	{
		// Only RGB is written here, so whatever alpha was set earlier is kept.
		Diffuse.r = r;
		Diffuse.g = g;
		Diffuse.b = b;
	}
	void SetAlpha(float a)
	{
		Diffuse.a = a;
	}
	void SetEnvironmentMap(byte envmap)
	{
		// Only stage 0 is written; the other 15 slots keep their values.
		EnvironmentMap[0] = envmap;
	}
	void SetEnvironmentAxis(byte envaxis)
	{
		EnvironmentAxis[0] = envaxis;
	}
	void SetTwoSided(int TwoSided)
	{

	}
	void SetRenderMethod(int method)
	{
		RenderMethod = method;
	}
	void SetSpecular(float r, float g, float b, float power)
	{
		Specular.r = r;
		Specular.g = g;
		Specular.b = b;
		SpecularPower = power;
	}
	void SetTexture(int stage, PRTexture texture)
	{
		// A stage outside 0..15 is ignored without an error.
		if (stage >= 0 && stage < 8*2)
			Textures[stage] = texture;
	}
}
