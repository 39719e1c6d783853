/*
 * Builds the stream source, returning an MESourceControl behind the MEISourceControl interface.
 */
package com.solvivo.surveillance.MEInterface;

import com.solvivo.surveillance.MESourceLayer.MESourceControl;

public class MEFactory {
	
	public static MEISourceControl Create_Source() {
		return new MESourceControl();
	};
}
