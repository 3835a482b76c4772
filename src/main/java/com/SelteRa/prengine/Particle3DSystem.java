/*
 * Owns a list of 3D particles, each backed by an engine entity made in CreateParticle. Update
 * advances every particle by the elapsed ticks and queues the ones that have faded out, then
 * removes them only after the loop. Draw renders the list with additive blending. All removal goes
 * through the ParticlesToRemove queue, so a DeleteItem call takes effect at the next Update.
 */
package com.SelteRa.prengine;

import android.opengl.GLES20;

import java.util.ArrayList;

public class Particle3DSystem
{
	ArrayList<Particle3D> ParticleList = new ArrayList<Particle3D>();
	ArrayList<Particle3D> ParticlesToRemove = new ArrayList<Particle3D>();
	
	public void AddItem(Particle3D obj)
	{
		ParticleList.add(obj);
	}
	
	public void DeleteItem(Particle3D obj)
	{
		ParticlesToRemove. add(obj);
	}
	
	public int GetNumParticles()
	{
		return ParticleList.size();
	}
	
	public Particle3D CreateParticle(float alpha, float alphaspeed, float scalespeed, PRPoint3 position, PRPoint3 rotation, PRPoint3 velocity, PRObject object)
	{
		Particle3D p = new Particle3D();
		
		p.Entity = PR.get().CreateEntity(object, "particle");
		p.Position = new PRPoint3(position.x, position.y, position.z);
		p.Rotation = new PRPoint3(rotation.x, rotation.y, rotation.z);
		p.Velocity = new PRPoint3(velocity.x, velocity.y, velocity.z);
		
		p.Alpha = alpha;
		p.AlphaSpeed = alphaspeed;
		p.ScaleSpeed = scalespeed;
		p.Entity.SetPosition(position);
		
		AddItem(p);
		return p;
	}
	
	public void Draw()
	{		
		// Depth writes are off and blending is additive, so overlapping particles brighten each
		// other instead of hiding one another; the calls after the loop restore the usual alpha
		// blend and depth writes.
		GLES20.glDepthMask(false);
		GLES20.glEnable (GLES20.GL_BLEND);
		GLES20.glBlendFunc (GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		
		PR pr = PR.get();

		for(int i=0; i<ParticleList.size(); i++)
		{
			Particle3D part = ParticleList.get(i);
			
			pr.MaterialAlpha = part.Alpha; 
			
			part.Entity.Transform();
			part.Entity.Render();
		}
		
		GLES20.glBlendFunc (GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glDepthMask(true);
	}
	
	public void Update(float ticks)
	{
		int i;
		
		PR pr = PR.get();
		
		for(i=0; i<ParticleList.size(); i++)
		{
			Particle3D part = ParticleList.get(i);

			// Example: alpha 1.0 with AlphaSpeed -0.5 and 1-tick steps goes to 0.5, then 0, then
			// -0.5, and only then is deleted, since the test is strictly below zero.
			part.Alpha += part.AlphaSpeed*ticks;
			
			if(part.Alpha < 0)
			{
				DeleteItem(part);
				pr.DeleteResource(part.Entity);
			}
			else
			{
				part.Entity.Move(new PRPoint3(part.Velocity.x * ticks, part.Velocity.y * ticks, part.Velocity.z * ticks));
				part.Entity.Transformation.Scale.add(new PRPoint3(part.ScaleSpeed * ticks, 0.0f, part.ScaleSpeed * ticks));
				part.Entity.Rotate(new PRPoint3(part.Rotation.x * ticks, part.Rotation.y * ticks, part.Rotation.z * ticks));
			}
		}

		// Removal waits until here so that taking items out of ParticleList never shifts indices
		// during the loop above.
		for(i=0; i<ParticlesToRemove.size(); i++)
		{
			Particle3D pt = ParticlesToRemove.get(i);

			int index = ParticleList.indexOf(pt);
			if(index != -1)
			{
				ParticleList.remove(index);
			}
		}

		ParticlesToRemove.clear();
	}
	
	public void RemoveAllParticles()
	{
		int i;
		
		for(i=0; i<ParticleList.size(); i++)
		{
			Particle3D pt = ParticleList.get(i);

			DeleteItem(pt);
			PR.get().DeleteResource(pt.Entity);
		}
		
		// Running Update is what empties the queue and takes the particles out of the list.
		Update(1.0f);
	}
}
