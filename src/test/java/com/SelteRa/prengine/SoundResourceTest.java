/*
 * Checks, under Robolectric, two parts of the engine reached through the inherited pr and context
 * c. First, the sound manager plays registered sounds once or looped, and tolerates repitching and
 * stopping. Second, the resource registry creates, finds, counts and deletes resources by type.
 */
package com.SelteRa.prengine;

import android.media.SoundPool;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sounds and engine resources. */
public class SoundResourceTest extends EngineSetup
{
	@Test
	public void soundManagerPlaysLoopsStopsAndRepitches() throws Exception
	{
		SoundManager sm = pr.SoundEngine;
		// The pool is private, so reflection fetches it to let the Robolectric shadow report which
		// raw resources were played and with what loop value.
		java.lang.reflect.Field f = SoundManager.class.getDeclaredField("mSoundPool");
		f.setAccessible(true);
		ShadowSoundPool pool = shadowOf((SoundPool) f.get(sm));
		int hit = c.getResources().getIdentifier("hit2", "raw", c.getPackageName());
		int land = c.getResources().getIdentifier("land1", "raw", c.getPackageName());
		// Only keys 3 and 4 are registered, so key 99 below must return 0 and play nothing.
		sm.addSound(3, hit);
		sm.addSound(4, land);

		assertEquals(0, sm.playSound(99));
		assertFalse(pool.wasResourcePlayed(hit));
		assertNotEquals(0, sm.playSound(3));
		assertTrue(pool.wasResourcePlayed(hit));
		// A loop value of 0 is a single play; the looped sound below must pass -1, SoundPool's
		// endless loop.
		assertEquals(0, pool.getResourcePlaybacks(hit).get(0).loop);
		assertFalse(pool.wasResourcePlayed(land));

		int stream = sm.playLoopedSound(4);
		assertNotEquals(0, stream);
		assertEquals(-1, pool.getResourcePlaybacks(land).get(0).loop);
		sm.setPitch(stream, 1.5f);
		sm.stop(stream);
		// Stream -1 was never returned by a play; the test only requires these calls to finish
		// without throwing.
		sm.setPitch(-1, 1.5f);
		sm.stop(-1);
	}

	@Test
	public void resourcesAreCreatedFoundCountedAndDeleted()
	{
		// The nanoTime suffix keeps the name from matching any resource already registered.
		String name = "Res-" + System.nanoTime();
		PRMaterial m = (PRMaterial) pr.CreateResource(name, PR.PR_RESOURCE_TYPE.PR_RESOURCE_MATERIAL);
		// The count already includes m, so creating other raises it by one and deleting m returns
		// it to this value.
		int count = pr.GetNumResourcesOfType(m);
		PRMaterial other = (PRMaterial) pr.CreateResource(name + "b", PR.PR_RESOURCE_TYPE.PR_RESOURCE_MATERIAL);
		assertEquals(count + 1, pr.GetNumResourcesOfType(m));
		assertEquals(PR.PR_RESOURCE_TYPE.PR_RESOURCE_MATERIAL, m.ResourceType);
		// Lookups ignore case, so both the lower- and upper-case forms find m.
		assertSame(m, pr.FindResource(name.toLowerCase(), PR.PR_RESOURCE_TYPE.PR_RESOURCE_MATERIAL));
		assertSame(m, pr.FindResource(name.toUpperCase(), PR.PR_RESOURCE_TYPE.PR_RESOURCE_MATERIAL));
		assertNull(pr.FindResource(name, PR.PR_RESOURCE_TYPE.PR_RESOURCE_TEXTURE));
		// Sound resources cannot be made through CreateResource: it returns null and registers
		// nothing.
		assertNull(pr.CreateResource(name, PR.PR_RESOURCE_TYPE.PR_RESOURCE_SOUND));
		assertNull(pr.FindResource(name, PR.PR_RESOURCE_TYPE.PR_RESOURCE_SOUND));

		pr.DeleteResource(m);
		assertNull(pr.FindResource(name, PR.PR_RESOURCE_TYPE.PR_RESOURCE_MATERIAL));
		assertSame(other, pr.FindResource(name + "B", PR.PR_RESOURCE_TYPE.PR_RESOURCE_MATERIAL));
		assertEquals(count, pr.GetNumResourcesOfType(other));

		PRObject o = pr.LoadPRO(c.getResources().getIdentifier("obj_two", "raw", c.getPackageName()), 0);
		int objects = pr.GetNumResourcesOfType(o);
		pr.DeleteResource(o);
		// Deleting a loaded object drops its type's count by one and clears its segment buffer.
		assertEquals(objects - 1, pr.GetNumResourcesOfType(o));
		assertNull(o.SegBuffer);

		PRCamera cam = (PRCamera) pr.CreateResource(name, PR.PR_RESOURCE_TYPE.PR_RESOURCE_CAMERA);
		assertTrue(pr.GetNumResourcesOfType(cam) > 0);
		// DeleteAllResource removes every camera, leaving a count of 0.
		pr.DeleteAllResource(PR.PR_RESOURCE_TYPE.PR_RESOURCE_CAMERA);
		assertEquals(0, pr.GetNumResourcesOfType(cam));
		assertNull(pr.FindResource(name, PR.PR_RESOURCE_TYPE.PR_RESOURCE_CAMERA));
	}
}
