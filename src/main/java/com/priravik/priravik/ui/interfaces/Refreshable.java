/*
 * Single callback asking an implementer to refresh its views.
 */
package com.priravik.priravik.ui.interfaces;

public interface Refreshable {
	public void refreshViews();
}
