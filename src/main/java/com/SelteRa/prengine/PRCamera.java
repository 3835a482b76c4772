package com.SelteRa.prengine;

import android.opengl.Matrix;

public class PRCamera extends PREngineResource    // A camera
{

	/**
	 * Only AIM_TARGET builds the view from Position and Target; any other Mode skips that step.
	 */
	public static int CAMERAMODE_ANGLE_BASED = 0;
	public static int CAMERAMODE_AIM_TARGET = 1;

	public PRPoint3 Cross = new PRPoint3();;
	public PRPoint3 Direction = new PRPoint3();
	public PRPoint3 Position = new PRPoint3();  // Position at which camera is located.
	public PRMatrix ProjectionMatrix = new PRMatrix();; // Projection transform matrix.

	public PRPoint3 Rotation = new PRPoint3();

	public PRPoint3 Target = new PRPoint3();  // Position at which camera is looking.
	public PRPoint3 Up = new PRPoint3(0,1,0);   // "Up" direction for camera.
	public PRPoint3 MatrixScale = new PRPoint3(1,1,1);
	public PRMatrix ViewMatrix = new PRMatrix();; // View transform matrix.

	public float TiltAngle;          // Camera rotation based on current up normal.
	public float Distance;           // Distance between source and target.
	public float AspectRatio;        // Aspect ratio (width/height) of viewport.
	public float FieldOfView;        // Field of view.
	public float NearClip;           // Z location of near clipping plane.
	public float FarClip;            // Z location of far clipping plane.
	public int Flags;                // Combination of flags to specify internal state.
	public int Mode;
	
	PRFrustum Frustum = new PRFrustum();		
	
	public PRCamera()
	{
		Up.x = 0;
		Up.y = 1;
		Up.x = 0;
		TiltAngle = 0.0f;
		// Defaults: a 4:3 aspect ratio and near and far planes at 10 and 65535, a ratio near 6550
		// that limits depth precision.
		Distance = 5000.0f;
		AspectRatio = 1.3333334f;
		FieldOfView = 60.0f;
		NearClip = 10;
		FarClip = 65535.0f;
		Flags = 0;		
	}
	
	// Adds the specified vector to the current source location of the camera.
	public void MoveSource(PRPoint3 vec)
	{
		Position.x += vec.x;
		Position.y += vec.y;
		Position.z += vec.z;
	}

	// Adds the specified vector to the current target location of the camera.
	public void MoveTarget(PRPoint3 vec)
	{
		Target.x += vec.x;
		Target.y += vec.y;
		Target.z += vec.z;		
	}

	// Sets the current source (eye) location of the camera.
	public void SetPosition(PRPoint3 vec)
	{
		// Stores the caller's vector itself, not a copy, so MoveSource also changes the caller's
		// object; SetRotation, SetTarget and SetUpVector share this.
		Position = vec;
	}

	public void SetRotation(PRPoint3 vec)
	{
		Rotation = vec;
	}
	 
	// Sets the current target (look at) location of the camera.
	public void SetTarget(PRPoint3 vec)
	{
		Target = vec;		
	}

	
	public void MakeProjectionMatrix(PRMatrix mat, float fFOV, float fAspect, float fNearPlane, float fFarPlane)
	{
        // Overwrites all 16 entries of mat.m starting at offset 0; FOV is the vertical angle.
        Matrix.perspectiveM(mat.m, 0, fFOV, fAspect, fNearPlane, fFarPlane);
    }
	
	
	// Set the active camera.  All rendering will occur relative to the specified camera.
	public void SetActive()
	{
		PR pr = PR.get();
		// This camera becomes current before its matrices are built.
		pr.CurrentCamera = this;
		PRMatrix ProjectionMatrix = new PRMatrix();
		PRMatrix ViewMatrixTemp = new PRMatrix();;
		PRMatrix ProjectionMatrixTemp = new PRMatrix();;		
		// If our camera is looking to a target, calc the view matrix, then cam
		// position.

		if (Mode == CAMERAMODE_AIM_TARGET)
		{
			// Direction is recomputed only in this mode; otherwise it keeps whatever value it last
			// held.
			ViewMatrixTemp.LookAt(Position, Target, Up);
			
			Direction = new PRPoint3(Target.x, Target.y, Target.z).sub(Position);
			Direction.normalize();
		}
		
		// Cross is refreshed from Direction and Up on every call, so changing Up takes effect on
		// the next activation.
		Cross = Direction.cross(Up);
	
		PRMatrix mt = new PRMatrix();
		// Tilt is a roll about the z axis, combined with the look-at matrix to form ViewMatrix.
		pr.MatrixRotate( mt, 0.0f, 0.0f, TiltAngle );
		pr.MatrixMultiply(mt,ViewMatrixTemp,ViewMatrix);
		pr.SetViewTransform( ViewMatrix);
	
		// Now that the view transform is set, set the projection transform...
		MakeProjectionMatrix(ProjectionMatrixTemp, FieldOfView, AspectRatio, NearClip, FarClip);
		PRMatrix ms = new PRMatrix();	
		pr.MatrixScale(ms,MatrixScale.x,MatrixScale.y,MatrixScale.z);
		// MatrixScale is applied on top of the perspective projection, so (1,1,1) leaves it
		// unchanged.
		pr.MatrixMultiply(ms,ProjectionMatrixTemp,ProjectionMatrix);

		pr.SetProjectionTransform(ProjectionMatrix);
		// Planes come from the final view and projection, so the frustum always matches the latest
		// activation.
		CalculatePlanes( true, ViewMatrix,ProjectionMatrix );
		
	}

	// Sets the current aspect ratio.
	public void SetAspectRatio(float aspectratio)
	{
		AspectRatio = aspectratio;
	}

	// Sets the current field-of-view of the camera.
	public void SetFieldOfView(float fov)
	{
		FieldOfView = fov;
	}

	// Sets the camera mode.
	public void SetMode(int mode)
	{
		Mode = mode;
	}

	// Sets the "up" vector for the camera.
	public void SetUpVector(PRPoint3 vec)
	{
		Up = vec;
	}

	// Sets the current far plane distance.
	public void SetFarClip(float z)
	{
		FarClip = z;
	}

	// Sets the current near plane distance.
	public void SetNearClip(float z)
	{
		NearClip = z;		
	}

	/**
	 * Builds six clip planes from Proj times View, with m[3], m[7], m[11] and m[15] as the w row
	 * of the column-major matrix. Order: 0 is w+x, 1 is w-x, 2 is w-y, 3 is w+y, 4 is w+z, 5 is
	 * w-z.
	 */
	public void CalculatePlanes( boolean normalize, PRMatrix View, PRMatrix Proj )
	{
		PRMatrix comboMatrix = new PRMatrix();
		PR pr = PR.get();
		pr.MatrixMultiply(Proj,View,comboMatrix);

		Frustum.Planes[0].Normal.x =comboMatrix.m[3] + comboMatrix.m[0];
		Frustum.Planes[0].Normal.y =comboMatrix.m[7] + comboMatrix.m[4];
		Frustum.Planes[0].Normal.z =comboMatrix.m[11] + comboMatrix.m[8];
		Frustum.Planes[0].Offset = comboMatrix.m[15] + comboMatrix.m[12];           
		Frustum.Planes[1].Normal.x =comboMatrix.m[3] - comboMatrix.m[0];
		Frustum.Planes[1].Normal.y =comboMatrix.m[7] - comboMatrix.m[4];
		Frustum.Planes[1].Normal.z =comboMatrix.m[11] - comboMatrix.m[8];
		Frustum.Planes[1].Offset = comboMatrix.m[15] - comboMatrix.m[12];   
		Frustum.Planes[2].Normal.x =comboMatrix.m[3] - comboMatrix.m[1];
		Frustum.Planes[2].Normal.y =comboMatrix.m[7] - comboMatrix.m[5];
		Frustum.Planes[2].Normal.z= comboMatrix.m[11] - comboMatrix.m[9];
		Frustum.Planes[2].Offset= comboMatrix.m[15] - comboMatrix.m[13];
		Frustum.Planes[3].Normal.x=comboMatrix.m[3] + comboMatrix.m[1];
		Frustum.Planes[3].Normal.y=comboMatrix.m[7] + comboMatrix.m[5];
		Frustum.Planes[3].Normal.z =comboMatrix.m[11] + comboMatrix.m[9];
		Frustum.Planes[3].Offset= comboMatrix.m[15] + comboMatrix.m[13];
		Frustum.Planes[4].Normal.x =comboMatrix.m[3] + comboMatrix.m[2];
		Frustum.Planes[4].Normal.y =comboMatrix.m[7] + comboMatrix.m[6];
		Frustum.Planes[4].Normal.z =comboMatrix.m[11] + comboMatrix.m[10];
		Frustum.Planes[4].Offset = comboMatrix.m[15] + comboMatrix.m[14];
		Frustum.Planes[5].Normal.x =comboMatrix.m[3] - comboMatrix.m[2];
		Frustum.Planes[5].Normal.y =comboMatrix.m[7] - comboMatrix.m[6];
		Frustum.Planes[5].Normal.z =comboMatrix.m[11] - comboMatrix.m[10];
		Frustum.Planes[5].Offset= comboMatrix.m[15] - comboMatrix.m[14];
		// Without normalising, plane signs still separate inside from outside, but distances are
		// not in world units.
		if( normalize )
		{
			{for( int i = 0; i < 6; i++ )
			{Frustum.Planes[i].Normalize();}}
		}
	}	
} // end class PRCamera
