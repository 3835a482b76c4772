/*
 * Keeps an entity's position, rotation and scale and turns them each frame into a world matrix for
 * every segment of its shape. It also culls each segment against the current camera frustum and
 * draws the segments that pass. Setters change the transform and set FLAG_UPDATEMATRIX, and
 * Transform rebuilds only the flagged matrices. Transform recurses through each segment's Next
 * siblings and Children, so a child's matrix is composed onto its parent's. Animate samples
 * keyframe tracks into the segment transforms and flags them, and Render uses the FLAG_VISIBLE
 * bits and TransformationMatrix that Transform leaves behind. Shape and the three Segment arrays
 * start null and must be set, indexed by segment number, before any of these run.
 */
package com.SelteRa.prengine;

/**
 * Entity drawn from the segments of Shape. Per-segment transforms, flags and cached matrices are
 * indexed by SegmentNumber. FLAG_UPDATEMATRIX, on the entity or on a segment, marks its matrix for
 * rebuilding.
 */
public class PREntity extends PRRenderElement 
{	
	/**
	 * Only the angle fields are reset here, not the rotation matrix. Shape and the segment arrays
	 * stay null until assigned, and Transform, Animate and Render dereference them.
	 */
	PREntity()
	{
		Transformation.Position.x=0;
		Transformation.Position.y=0;
		Transformation.Position.z=0;
		Transformation.Scale.x=1;
		Transformation.Scale.y=1;
		Transformation.Scale.z=1;
		Transformation.Rotation.x=0;
		Transformation.Rotation.y=0;
		Transformation.Rotation.z=0;		
		Shape=null;
		SegmentTransformation=null;
		SegmentFlags=null;
		SegmentMatrices=null;
		
		for(int i=0;i<32;i++)
		{
			UserData[i]=0;
		}
		
		CurrentFrame=0;
		Animating=false;
		CurrentLoopMode=true;
		CurrentAnimSpeed=1.0f;
	}


	public void Move(PRPoint3 vec)
	{
		Transformation.Position.add(vec);
		// Setting FLAG_UPDATEMATRIX makes the next Transform rebuild the entity matrix instead of
		// reusing Matrix.
		Flags|=PR.FLAG_UPDATEMATRIX;		
	}
	
	public void SetPosition(PRPoint3 vec)
	{
		Transformation.Position.copy(vec);
		Flags|=PR.FLAG_UPDATEMATRIX;		
	}
	
	/**
	 * Adds vec to the stored angles and wraps them with %, which keeps the sign, so 350 + 20 gives
	 * 10 and -30 stays -30. The matrix is not rebuilt from those angles: only the increment vec
	 * becomes Y, X and Z rotations, which are multiplied onto the existing RotationMatrix, so the
	 * matrix accumulates every past call.
	 */
	public void Rotate(PRPoint3 vec)
	{
		Transformation.Rotation.add(vec);	
		Transformation.Rotation.x=Transformation.Rotation.x%360;
		Transformation.Rotation.y=Transformation.Rotation.y%360;
		Transformation.Rotation.z=Transformation.Rotation.z%360;				
		
		PR pr=PR.get();

		pr.MatrixRotate(rot_y, 0, vec.y, 0);
		pr.MatrixRotate(rot_x, vec.x, 0, 0);
		pr.MatrixRotate(rot_z, 0, 0, vec.z);		
		// ent_rot and RotationMatrix take turns as the destination, so no call writes into one of
		// its own inputs; the final copy puts the result back in RotationMatrix.
		pr.MatrixMultiply(Transformation.RotationMatrix, rot_y, ent_rot);
		pr.MatrixMultiply(ent_rot, rot_x, Transformation.RotationMatrix);
		pr.MatrixMultiply(Transformation.RotationMatrix, rot_z, ent_rot);
		Transformation.RotationMatrix.copy(ent_rot);

		Flags|=PR.FLAG_UPDATEMATRIX;		
	}
	
	/**
	 * Rebuilds RotationMatrix from the absolute angles in one call, discarding whatever Rotate
	 * accumulated.
	 */
	public void SetRotation(PRPoint3 vec)
	{
		PR.get().MatrixRotate(Transformation.RotationMatrix, vec.x, vec.y, vec.z);
		Transformation.Rotation.copy(vec);
		Flags|=PR.FLAG_UPDATEMATRIX;		
	}
	
	/**
	 * Multiplies componentwise, so a scale of 1 scaled by (2,1,1) twice becomes (4,1,1); SetScale
	 * replaces the scale instead.
	 */
	public void Scale(PRPoint3 vec)
	{
		Transformation.Scale.x *= vec.x;
		Transformation.Scale.y *= vec.y;
		Transformation.Scale.z *= vec.z;
		Flags|=PR.FLAG_UPDATEMATRIX;		
	}
	
	public void SetScale(PRPoint3 vec)
	{
		Transformation.Scale.copy(vec);
		Flags|=PR.FLAG_UPDATEMATRIX;		
	}
	
	/**
	 * Computes the world matrix of cur_seg from the parent matrix ent_mat and stores it in the
	 * segment's TransformationMatrix. It then updates the segment's world bounding sphere and sets
	 * or clears FLAG_VISIBLE. norm_mat is only passed down.
	 */
	void TransformSegment(PRSegment cur_seg,PRMatrix ent_mat,PRMatrix norm_mat,PRMatrix main_transform)
	{
		PR pr=PR.get();
		PRSegment nextpart;
				
		// These locals shadow the fields of the same name. t_mat is handed to the child recursion
		// as its parent matrix and then kept as TransformationMatrix, so a shared field would be
		// overwritten by deeper calls.
		PRMatrix t_mat=new PRMatrix();
		PRMatrix transform_mat=new PRMatrix();
		
		PRTransformation segtransformation=SegmentTransformation[cur_seg.SegmentNumber];
		
		// The sibling chain is handled first, each sibling recursing into its own Next with the
		// same parent matrix; this finishes before the shared scratch fields below are used for
		// cur_seg.
		nextpart=cur_seg.Next;
		if(nextpart!=null)
		{
			TransformSegment(nextpart,ent_mat,norm_mat,main_transform);
			nextpart=nextpart.Next;
		}

		// The cached local matrix is rebuilt only when the segment is flagged. In argument order
		// the products are part_tran, pivot, RotationMatrix, ScaleMatrix, pivotinv, so scale and
		// rotation act about the pivot and the result is then moved by Position.
		if((SegmentFlags[cur_seg.SegmentNumber] & PR.FLAG_UPDATEMATRIX)==PR.FLAG_UPDATEMATRIX)
		{
			pr.MatrixTranslate(part_tran, segtransformation.Position.x, segtransformation.Position.y, segtransformation.Position.z);
			pr.MatrixTranslate(pivot, cur_seg.Pivot.x, cur_seg.Pivot.y, cur_seg.Pivot.z);
			pr.MatrixTranslate(pivotinv, -cur_seg.Pivot.x, -cur_seg.Pivot.y, -cur_seg.Pivot.z);
			
			pr.MatrixScale(ScaleMatrix, segtransformation.Scale.x, segtransformation.Scale.y, segtransformation.Scale.z);
			pr.MatrixMultiply(ScaleMatrix,pivotinv, t_mat);
			pr.MatrixMultiply(segtransformation.RotationMatrix, t_mat, part_mat);
			pr.MatrixMultiply(pivot,part_mat,t_mat);
			pr.MatrixMultiply(part_tran,t_mat,part_mat);			
			pr.MatrixMultiply(ent_mat, part_mat, t_mat);
			
			// Only the local part_mat is cached, without the parent. A parent that moves later
			// therefore still carries this segment along without the segment being flagged.
			for (int i=0;i<16;i++)
			{
				SegmentMatrices[cur_seg.SegmentNumber].m[i]=part_mat.m[i];
			}
			SegmentFlags[cur_seg.SegmentNumber]&=~PR.FLAG_UPDATEMATRIX;
		}
		else
		{
			// When the segment is not flagged, the cached local matrix is reused but still
			// recomposed with the current parent matrix.
			pr.MatrixMultiply(ent_mat, SegmentMatrices[cur_seg.SegmentNumber], t_mat);
		}
		
		// Children get this segment's world matrix as their parent; only the first child is called
		// here, and its Next recursion reaches the rest.
		nextpart=cur_seg.Children;
		if(nextpart!=null)
		{
			TransformSegment(nextpart,t_mat,norm_mat,main_transform);
			nextpart=nextpart.Children;			
		}
	
		pr.MatrixMultiply(main_transform, t_mat, transform_mat);

		// Stores a reference to this call's own matrix, which RenderSegmentTnL later passes to
		// SetWorldTransform.
		segtransformation.TransformationMatrix = t_mat;
		
		// The sphere tested below is the object-space sphere moved by the full world matrix.
		cur_seg.ObjectSpaceBoundingSphere.Transform(t_mat,cur_seg.WorldSpaceBoundingSphere);
		
		PR.PRFrustumResult cullcheck;
		
		// Segment flag FLAG_ALWAYS_VISIBLE skips the frustum test, and the segment always counts as
		// in view.
		if((cur_seg.Flags&PR.FLAG_ALWAYS_VISIBLE)>0)
		{
			cullcheck=PR.PRFrustumResult.FRUSTUM_IN;
			Visible=true;
		}
		else
		{
			cullcheck=pr.CurrentCamera.Frustum.ContainsBoundingSphere(cur_seg.WorldSpaceBoundingSphere);
		}
 
		// FLAG_VISIBLE selects the segment for drawing in RenderSegmentTnL. INTERSECT counts as in
		// view.
		if(cullcheck== PR.PRFrustumResult.FRUSTUM_OUT)
		{ 
			//Out Of View
			SegmentFlags[cur_seg.SegmentNumber]&= ~PR.FLAG_VISIBLE;			
		}
		else
		{ 
			//In View
			SegmentFlags[cur_seg.SegmentNumber]|=PR.FLAG_VISIBLE;
			Visible=true;
		}
	}

	
	/**
	 * Scratch matrices shared by Rotate, TransformSegment and Transform; their contents only mean
	 * something during the call that fills them.
	 */
	PRMatrix	ent_rot=new PRMatrix();
	PRMatrix	rot_x=new PRMatrix();
	PRMatrix	rot_y=new PRMatrix();
	PRMatrix	rot_z=new PRMatrix();
	PRMatrix	t_mat=new PRMatrix();
	
	PRMatrix transform_mat=new PRMatrix();
	PRMatrix part_mat=new PRMatrix();  //Current part matrix
	PRMatrix part_tran=new PRMatrix();  //Translate to part position
	PRMatrix pivot=new PRMatrix();  //Pivot translation
	PRMatrix pivotinv=new PRMatrix();  //Inverse pivot translation
	PRMatrix normal_matrix=new PRMatrix();
	PRMatrix ScaleMatrix=new PRMatrix();
	PRMatrix TranslateMatrix=new PRMatrix();
	
	/**
	 * After Transform, ent_mat holds PostMatrix times Matrix times PreMatrix, the parent matrix
	 * handed to every root segment; ent_mat2 holds the intermediate product.
	 */
	PRMatrix ent_mat=new PRMatrix();
	PRMatrix ent_mat2=new PRMatrix();

	/**
	 * Entity-level bits; Transform reads FLAG_UPDATEMATRIX and FLAG_NOTRANSFORM from here.
	 */
	public int Flags;
	
	/**
	 * Cleared at the start of Transform and set when any segment is in view or always visible.
	 */
	public boolean Visible;
	public boolean UsedShader;
	
	/**
	 * With FLAG_NOTRANSFORM set nothing is recomputed: Visible stays false, and the segments keep
	 * the matrices and FLAG_VISIBLE bits from an earlier Transform.
	 */
	public void Transform()
	{
		PR pr=PR.get();
	
		Visible=false;
		
		if ((Flags & PR.FLAG_NOTRANSFORM)!=PR.FLAG_NOTRANSFORM)
		{
			if ((Flags & PR.FLAG_UPDATEMATRIX)==PR.FLAG_UPDATEMATRIX)
			{
				// Matrix becomes Translate times (RotationMatrix times Scale), so scale and
				// rotation are composed before the move.
				pr.MatrixTranslate(TranslateMatrix, Transformation.Position.x, Transformation.Position.y, Transformation.Position.z);
				pr.MatrixScale(ScaleMatrix, Transformation.Scale.x, Transformation.Scale.y, Transformation.Scale.z);
				pr.MatrixMultiply(Transformation.RotationMatrix, ScaleMatrix, ent_mat);
				pr.MatrixMultiply(TranslateMatrix, ent_mat, Matrix);
				pr.MatrixMultiply(Matrix,pr.PreMatrix,ent_mat2);
				pr.MatrixMultiply(pr.PostMatrix,ent_mat2,ent_mat);
		
				// Matrix keeps the composed result, without PreMatrix and PostMatrix, for reuse
				// until a setter sets FLAG_UPDATEMATRIX again.
				Flags&=~PR.FLAG_UPDATEMATRIX;
			}
			else
			{
				// PreMatrix and PostMatrix are applied on every call, whether Matrix was rebuilt
				// or not, so their current values are used each time.
				pr.MatrixMultiply(Matrix, pr.PreMatrix, ent_mat2);
				pr.MatrixMultiply(pr.PostMatrix,ent_mat2,ent_mat);				
			}
						
			// An empty segment list transforms nothing and leaves Visible false.
			if (Shape.SegmentList.size()!=0)
			{
				int segnum=0;
				PRSegment current_segment;
				
				for (segnum=0;segnum<Shape.GetNumSegments();segnum++)
				{
					current_segment=(PRSegment)Shape.SegmentList.get(segnum);
							
					// Segment flag FLAG_SUBSEG only stops a traversal from starting at this segment. It
					// may still be reached through another segment's Next or Children.
					if ( (current_segment.Flags & PR.FLAG_SUBSEG) == 0)
					{
						TransformSegment(current_segment, ent_mat, Transformation.RotationMatrix, pr.ViewMatrix);
					}

				}
			}
						
		}
		
	}
	
	/**
	 * segnum indexes SegmentTransformation and SegmentFlags the same way SegmentNumber does. Only
	 * this segment is flagged; its children follow through the parent matrix.
	 */
	public void MoveSegment(int segnum,PRPoint3 vec)
	{
		PRTransformation segtransformation=SegmentTransformation[segnum];
		segtransformation.Position.add(vec);
		SegmentFlags[segnum]|=PR.FLAG_UPDATEMATRIX;
	}
	
	public void SetSegmentPosition(int segnum,PRPoint3 vec)
	{
		SegmentTransformation[segnum].Position.copy(vec);
		SegmentFlags[segnum]|=PR.FLAG_UPDATEMATRIX;
	}
	
	/**
	 * Works like SetRotation but per segment, replacing the segment's rotation matrix outright.
	 */
	public void SetSegmentRotation(int segnum,PRPoint3 vec)
	{
		PRTransformation segtransformation=SegmentTransformation[segnum];
		PR.get().MatrixRotate(segtransformation.RotationMatrix, vec.x, vec.y, vec.z);
		segtransformation.Rotation.copy(vec);
		SegmentFlags[segnum]|=PR.FLAG_UPDATEMATRIX;
	}
	
	public void SetSegmentScale(int segnum,PRPoint3 vec)
	{
		SegmentTransformation[segnum].Scale.copy(vec);
		SegmentFlags[segnum]|=PR.FLAG_UPDATEMATRIX;
	}
	
	public void ScaleSegment(int segnum,PRPoint3 vec)
	{
		PRTransformation segtransformation=SegmentTransformation[segnum];
		segtransformation.Scale.x *= vec.x;
		segtransformation.Scale.y *= vec.y;
		segtransformation.Scale.z *= vec.z;
		SegmentFlags[segnum]|=PR.FLAG_UPDATEMATRIX;
	}
	
	/**
	 * The entity's matrix without PreMatrix and PostMatrix; it is reused while FLAG_UPDATEMATRIX
	 * is clear.
	 */
	public PRMatrix Matrix=new PRMatrix();
	
	public int[] UserData=new int[32];		//Generic user data for entities	
	
	public PRObject Shape;
	/**
	 * Parallel per-segment arrays indexed by SegmentNumber; each needs an entry for every segment
	 * of Shape.
	 */
	public PRTransformation[] SegmentTransformation;
	public int[] SegmentFlags;
	public PRMatrix[] SegmentMatrices;
	
	public float CurrentFrame;
	public boolean Animating;
	public boolean CurrentLoopMode;
	public float CurrentAnimSpeed;
	
	/**
	 * Scratch values that Animate reuses for every segment and track.
	 */
	PRQuaternion tempq=new PRQuaternion();
	PRPoint3 temppos=new PRPoint3();
	
	/**
	 * id.LastIndex is reloaded from the segment's saved index before each track, so one object
	 * serves all tracks.
	 */
	PRInterpolateData id=new PRInterpolateData();
	
	/**
	 * Turns each rotation track's relative keys into absolute ones once. Key 0 takes its own
	 * relative rotation, and each later key is the previous absolute multiplied by its own
	 * relative, so relatives q0, q1, q2 give q0, q0·q1, q0·q1·q2. RotationConverted is set even
	 * for an empty track, so later calls skip it.
	 */
	void KF_BuildRotMatrix()
	{
		int segnum=0;
		PRSegment current_segment;
		PRKeyframeSet keyframes;
		PRRotationKeyframe key1;
		PRRotationKeyframe key2;
		int keynum=0;
		
		for(segnum=0;segnum<Shape.GetNumSegments();segnum++)
		{
			current_segment=(PRSegment)Shape.SegmentList.get(segnum);
			keyframes=current_segment.Keyframes;
			if(keyframes.RotationKeys.RotationConverted==false)
			{
				if (keyframes.RotationKeys.GetNumKeys()>0)
				{
					key1=(PRRotationKeyframe)keyframes.RotationKeys.KeyList.get(0);
					key1.AbsoluteRotation = key1.RelativeRotation;
					
					int numkey=0;
					numkey=keyframes.RotationKeys.GetNumKeys();
		
					for (keynum=1;keynum<numkey;keynum++)
					{
						key1=(PRRotationKeyframe)keyframes.RotationKeys.KeyList.get(keynum);
						key2=(PRRotationKeyframe)keyframes.RotationKeys.KeyList.get(keynum-1);
						key1.AbsoluteRotation=key2.AbsoluteRotation.multiply(key1.RelativeRotation);
					}
				}
				
				keyframes.RotationKeys.RotationConverted = true;
			}
		}
	}
	
	/**
	 * Samples every segment's tracks at origframe and marks the segments for rebuilding. maxframe
	 * is the largest last-key frame of the three tracks. Past the end, segments with
	 * FLAG_LOOP_ANIMATION wrap and others clamp. For example, 25.7 with maxframe 10 gives 5,
	 * because the fraction is dropped. A maxframe of 0 passes the frame through unchanged.
	 */
	void Animate(float origframe)
	{
		int segnum=0;
		PRSegment current_segment;
		PRKeyframeSet keyframes;
		float frame;
		int maxframe;

		for(segnum=0;segnum<Shape.GetNumSegments();segnum++)
		{
			current_segment=(PRSegment)Shape.SegmentList.get(segnum);
			keyframes=current_segment.Keyframes;
		
			// The largest last-key frame of the rotation, position and scale tracks wins; an empty
			// track contributes 0.
			maxframe=keyframes.RotationKeys.GetMaxFrame();
			frame=keyframes.PositionKeys.GetMaxFrame();
			if (frame>maxframe)
			{
				maxframe=(int)frame;
			}
			
			frame=keyframes.ScaleKeys.GetMaxFrame();
			if (frame>maxframe)
			{
				maxframe=(int)frame;
			}
			
			// Clamp example: 12.5 with maxframe 10 and no loop flag gives 10. A frame at or below
			// maxframe, including a negative one, passes through unchanged.
			if(origframe>maxframe && maxframe>0)
			{
				if((current_segment.Flags & PR.FLAG_LOOP_ANIMATION)>0)
				{
					frame=((int)origframe)%maxframe;
				}
				else
				{
					frame=maxframe;
				}
			}
			else
			{
				frame=origframe;
			}


			if (keyframes.RotationKeys.GetNumKeys()>0)
			{
					// The key search starts from the index this track saved on the last call. The
					// integer part of frame picks the keys, and the full frame goes to
					// Interpolate.
					id.LastIndex=SegmentTransformation[segnum].LastRotationKeyIndex;
                    keyframes.RotationKeys.GetInterpolateKeys((int)frame, id);
                    keyframes.RotationKeys.Interpolate(frame, id.lower_key_index, id.higher_key_index,tempq);
					// The quaternion goes straight into RotationMatrix; the segment's Rotation
					// angles are not updated.
					tempq.ToMatrix(SegmentTransformation[segnum].RotationMatrix);
					SegmentFlags[segnum]|=PR.FLAG_UPDATEMATRIX;
					SegmentTransformation[segnum].LastRotationKeyIndex=id.LastIndex;
			}
			
			if (keyframes.PositionKeys.GetNumKeys()>0)
			{

					id.LastIndex=SegmentTransformation[segnum].LastPositionKeyIndex;
                    keyframes.PositionKeys.GetInterpolateKeys((int)frame, id);
					keyframes.PositionKeys.Interpolate(frame, id.lower_key_index, id.higher_key_index,temppos); 
					// The pivot is subtracted because TransformSegment adds it back through the
					// pivot translation: with key position P, Position becomes P minus Pivot and
					// the pivot point lands at P.
					SetSegmentPosition(segnum, temppos.sub(current_segment.Pivot));
					SegmentFlags[segnum]|=PR.FLAG_UPDATEMATRIX;
					SegmentTransformation[segnum].LastPositionKeyIndex=id.LastIndex;
			}
			
			if (keyframes.ScaleKeys.GetNumKeys()>0)
			{

					id.LastIndex=SegmentTransformation[segnum].LastScaleKeyIndex;
                    keyframes.ScaleKeys.GetInterpolateKeys((int)frame, id);
					keyframes.ScaleKeys.Interpolate(frame, id.lower_key_index, id.higher_key_index,temppos); 
					SetSegmentScale(segnum, temppos);
					SegmentFlags[segnum]|=PR.FLAG_UPDATEMATRIX;
					SegmentTransformation[segnum].LastScaleKeyIndex=id.LastIndex;
			}
			
			
		}

	}
	
	/**
	 * Draws only segments that the last TransformSegment marked with FLAG_VISIBLE, using the
	 * matrix stored there.
	 */
	public void RenderSegmentTnL(PRSegment seg)
	{
		PR pr=PR.get();		
		

		
		if ((SegmentFlags[seg.SegmentNumber]&PR.FLAG_VISIBLE)!=0)
		{				

			PRTransformation segtransformation=SegmentTransformation[seg.SegmentNumber];
			pr.SetWorldTransform(segtransformation.TransformationMatrix);
			// Shape.SegBuffer is indexed by the same SegmentNumber as the flags and transforms.
			pr.DrawSegmentBuffer(Shape.SegBuffer[seg.SegmentNumber]); 
			
		}
		
	}
	
	
	/**
	 * Draws every segment in list order, each filtered by RenderSegmentTnL. No matrices are
	 * recomputed, so drawing uses whatever the last Transform produced.
	 */
	public void Render()
	{
			
		if (Hidden!=true)
		{
			if(Shape.SegBuffer!=null)
			{
				
				for (int segnum=0;segnum<Shape.GetNumSegments();segnum++)
				{
					PRSegment current_segment=(PRSegment)Shape.SegmentList.get(segnum);
					
					RenderSegmentTnL(current_segment);

				}
								
			}
		}
	}
	
	/**
	 * A hidden entity is neither transformed nor drawn, so its matrices and visibility bits stay
	 * as they were.
	 */
	public void TransformAndRender()
	{
        if (!Hidden)
        {
        	Transform();
        	Render();
        }
	}
}
