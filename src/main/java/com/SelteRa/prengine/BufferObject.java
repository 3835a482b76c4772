package com.SelteRa.prengine;

/**
 * A GL buffer object handle; Texture2D keeps a field of this type and draws from client arrays.
 */
public class BufferObject
{
}
