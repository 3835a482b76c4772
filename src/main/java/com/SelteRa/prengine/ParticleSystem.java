/*
 * Keeps a list of 2D particles and ages them each update. Expired particles are removed through a
 * queue after the loop, as in the 3D system.
 */
package com.SelteRa.prengine;

import java.util.ArrayList;

public class ParticleSystem
{
	ArrayList<Particle> ParticleList = new ArrayList<Particle>();
	ArrayList<Particle> ParticlesToRemove = new ArrayList<Particle>();
	
	public void AddItem(Particle obj)
	{
		ParticleList.add(obj);
	}
	
	public void DeleteItem(Particle obj)
	{
		ParticlesToRemove. add(obj);
	}
	
	public int GetNumParticles()
	{
		return ParticleList.size();
	}
	
	public Particle CreateParticle(int texnum, int px, int py, int vx, int vy)
	{
		Particle p = new Particle();
		
		ParticleList.add(p);
		
		p.PositionX = px;
		p.PositionY = py;
		p.VelocityX = vx;
		p.VelocityY = vy;
		p.Texture = texnum;
		p.Alpha = 255.f;
		p.Life = 100.f;
		
		return p;
	}
	
	public void Draw()
	{
		for(int i=0; i<ParticleList.size(); i++)
		{
			Particle p = ParticleList.get(i);
			p.Draw();	
		}
	}
	
	public void Update(float ticks)
	{
		int i;
		
		for(i=0; i<ParticleList.size(); i++)
		{
			Particle p = ParticleList.get(i);

			p.Update(ticks);
			// Example with 1-tick steps: alpha 255 drops to 155, then 55, then clamps to 0, which
			// sets Life to 0; this subtraction then makes Life -1, so the particle is queued.
			p.Life -= ticks;
			
			if(p.Life < 0)
			{
				DeleteItem(p);
			}
		}

		for(i=0; i<ParticlesToRemove.size(); i++)
		{
			Particle p = ParticlesToRemove.get(i);

			int index = ParticleList.indexOf(p);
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
			Particle p = ParticleList.get(i);

			DeleteItem(p);
		}
		
		// Update empties the queue, which removes every listed particle.
		Update(1.0f);
	}
}
