package com.SelteRa.prengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.InputStream;

/**
 * Loads textures from the assets and binds them: stage 0 for the diffuse texture, stage 1 for
 * the bump map.
 */
public class PRTextureFuncs
{
	/**
	 * Loads the named image from the assets and registers it as a texture resource under that
	 * name.
	 */
	public PRTexture Load(String name)
	{
		PRTexture t = (PRTexture) PR.get().CreateResource(name, PR.PR_RESOURCE_TYPE.PR_RESOURCE_TEXTURE);
		Upload(t);
		return t;
	}

	/**
	 * Makes a GL texture from the asset image named like t. A missing image leaves t unloaded,
	 * and it is tried again at its next bind.
	 */
	void Upload(PRTexture t)
	{
		Bitmap bitmap;
		try
		{
			InputStream is = PR.get().context.getAssets().open(t.Name);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (Exception e)
		{
			Log.e("PRTexture", "cannot load " + t.Name);
			return;
		}

		int[] id = new int[1];
		GLES20.glGenTextures(1, id, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id[0]);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		t.TextureID = id[0];
	}

	public void Bind(PRTexture t)
	{
		BindStage(0, t);
	}

	public void BindBump(PRTexture t)
	{
		BindStage(1, t);
	}

	/**
	 * Binds without PR.ActivateTexture's cache, since Texture2D binds its images past it.
	 */
	private void BindStage(int stage, PRTexture t)
	{
		if (t != null && t.TextureID == 0)
			Upload(t);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + stage);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t != null ? t.TextureID : 0);
	}
}
