/*
 * Observer implementation whose update ignores every notification and its data.
 */
package com.pelvitra.util.openfire;

import java.util.Observable;
import java.util.Observer;

public class FireObserver implements Observer {

	@Override
	public void update(Observable observable, Object data) {
	}

}
