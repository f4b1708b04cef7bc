/*
 * Declares a two-method callback: one method for work, one for completion.
 */
package com.sollarix.bunker;

public interface IAsyncCallback {
	public void workToDo();

	public void onComplete();
}
