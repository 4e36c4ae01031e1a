package com.velviza.customviews;

/**
 * An interface describing a viewgroup on which you want to apply the view
 * reveal effect
 * 
 */
public interface RevealViewGroup {
	/**
	 * Implementers return the manager that drives the reveal effect for their child views.
	 */
	public ViewRevealManager getViewRevealManager();
}
