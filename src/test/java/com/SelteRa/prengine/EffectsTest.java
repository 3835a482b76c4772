/*
 * Runs the engine's effect types by hand on the engine from EngineSetup: a point sprite list with
 * gravity, colour keys and a time limit, a 2D particle system, and a 3D one whose particles each
 * own an entity. Each test adds items, calls Update with a time step, and checks positions,
 * colours, alpha and counts, since expired items leave during Update.
 */
package com.SelteRa.prengine;

import org.junit.Test;

import static org.junit.Assert.*;

/** Point sprites and particle systems. */
public class EffectsTest extends EngineSetup
{
	@Test
	public void pointSpritesMoveWithGravityCycleColourAndExpire()
	{
		// A nanoTime suffix gives each run its own resource name.
		PRPointSpriteList ps = (PRPointSpriteList) pr.CreateResource("sprites-" + System.nanoTime(), PR.PR_RESOURCE_TYPE.PR_RESOURCE_POINTSPRITELIST);
		ps.SetMaxSprites(2);
		ps.SetTimeLimit(200);
		ps.SetSize(10);
		ps.SetGravity(new PRPoint3(0, -200, 0));
		ps.SetTexture(pr.Texture.Load("star1.png"));
		ps.SetColorCycle(1, 2);
		ps.SetColor(0, 1, 1, 1, 1, 0);
		ps.SetColor(1, 0, 0, 0, 0, 200);
		ps.Add(new PRPoint3(0, 0, 0), new PRPoint3(10, 0, 0));
		ps.Add(new PRPoint3(1, 0, 0), new PRPoint3(0, 0, 0));
		ps.Add(new PRPoint3(2, 0, 0), new PRPoint3(0, 0, 0));
		// With room for two sprites, NumSprites stays 2 after three Adds.
		assertEquals(2, ps.NumSprites);

		ps.Update(0.5f);
		assertEquals(2, ps.NumActiveSprites);
		// Time 50 of 200: velocity (10,-100,0), moved by half of it; colour 3/4 of the way back
		// from the time-0 colour.
		assertArrayEquals(new float[] { 5, -50, 0, 10, 0.75f, 0.75f, 0.75f, 0.75f, 1, -50, 0 },
				java.util.Arrays.copyOf(ps.PSVertexBuffer, 11), 1e-4f);
		ps.Render();

		// At time 200 both sprites are still active, and another 0.01 takes them past the limit.
		ps.Update(1.5f);
		assertEquals(2, ps.NumActiveSprites);
		ps.Update(0.01f);
		assertEquals(0, ps.NumActiveSprites);
		assertFalse(ps.SpriteList[0].Active);
		// The new sprite reuses the freed slot 0, and NumSprites stays 2.
		ps.Add(new PRPoint3(3, 0, 0), new PRPoint3(0, 0, 0));
		assertEquals(3, ps.SpriteList[0].Position.x, 0);
		assertEquals(2, ps.NumSprites);

		// With all eight keys set, a sprite past the last key's time takes its colour.
		ps.SetColorCycle(1, 8);
		// Key k has red k/7 at time k*10, so the last key at time 70 is full red, and a sprite at
		// time 100 takes red 1.
		for (int k = 0; k < 8; k++)
			ps.SetColor(k, k / 7f, 0, 0, 1, k * 10);
		ps.Update(1);
		assertEquals(1, ps.SpriteList[0].Color.x, 1e-4f);
	}

	@Test
	public void particleSystemMovesFadesAndRemovesParticles()
	{
		ParticleSystem s = new ParticleSystem();
		// After one step of 1, the particle has moved by its (4, 2) from (10, 20) and its alpha is
		// 155. By the third step alpha is 0 and the particle is gone.
		Particle p = s.CreateParticle(1, 10, 20, 4, 2);
		assertEquals(1, s.GetNumParticles());
		s.Update(1);
		assertEquals(14, p.PositionX, 0);
		assertEquals(22, p.PositionY, 0);
		assertEquals(155, p.Alpha, 0);
		s.Update(1);
		assertEquals(1, s.GetNumParticles());
		s.Update(1);
		assertEquals(0, p.Alpha, 0);
		assertEquals(0, s.GetNumParticles());

		s.CreateParticle(1, 0, 0, 0, 0);
		s.CreateParticle(1, 0, 0, 0, 0);
		s.RemoveAllParticles();
		assertEquals(0, s.GetNumParticles());
	}

	@Test
	public void particle3DSystemMovesFadesAndRemovesParticlesWithTheirEntities()
	{
		PRObject model = pr.LoadPRO(c.getResources().getIdentifier("obj_three", "raw", c.getPackageName()), 0);
		Particle3DSystem s = new Particle3DSystem();
		int entities = pr.Entities.GetNumResources();
		// Alpha starts at 200 and falls by 100 per step of 1, while the position moves by (10, 0,
		// 0) per step to (11, 2, 3). A new entity is added for the particle.
		Particle3D p = s.CreateParticle(200, -100, 1, new PRPoint3(1, 2, 3), new PRPoint3(0, 0, 90), new PRPoint3(10, 0, 0), model);
		assertEquals(1, s.GetNumParticles());
		assertEquals(entities + 1, pr.Entities.GetNumResources());
		assertEquals(200, p.Alpha, 0);

		s.Update(1);
		ModelTest.assertPoint(11, 2, 3, p.Entity.Transformation.Position);
		assertEquals(100, p.Alpha, 0);
		assertEquals(2, p.Entity.Transformation.Scale.x, 0);
		assertEquals(1, p.Entity.Transformation.Scale.y, 0);
		// A camera at z 500 with a 60-degree view has the particle near the origin in front of it,
		// so Draw leaves its entity visible.
		PRCamera cam = new PRCamera();
		cam.SetMode(PRCamera.CAMERAMODE_AIM_TARGET);
		cam.SetFieldOfView(60);
		cam.SetPosition(new PRPoint3(0, 0, 500));
		cam.SetActive();
		s.Draw();
		assertTrue(p.Entity.Visible);
		s.Update(1);
		assertEquals(1, s.GetNumParticles());
		s.Update(1);
		assertEquals(0, s.GetNumParticles());
		assertEquals(entities, pr.Entities.GetNumResources());

		// Removing all particles deletes their entities too.
		s.CreateParticle(255, -100, 1, new PRPoint3(1, 2, 3), new PRPoint3(0, 0, 90), new PRPoint3(10, 0, 0), model);
		s.RemoveAllParticles();
		assertEquals(0, s.GetNumParticles());
		assertEquals(entities, pr.Entities.GetNumResources());
	}
}
