/*
 * Abstract callback with a single no-argument run() method for subclasses.
 */
package com.sollarix.bunker;

public abstract class SimpleListener {
	
	public abstract void run();
	
}
