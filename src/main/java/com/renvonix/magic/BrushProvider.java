package com.renvonix.magic;

/** Gives the brush in use. */
public interface BrushProvider {
	Brush getBrush();
}
