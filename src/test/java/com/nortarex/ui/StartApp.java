package com.nortarex.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start command (README): not a test; run with `mvn -q test -Dtest=StartApp`. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		TestApp.backend();
		MainActivity main = TestApp.launch();
		// Print the screen and its texts as the command's output.
		System.out.println("Screen: " + main.getClass().getSimpleName());
		System.out.println("Texts: " + TestApp.texts(main.getWindow().getDecorView()));
	}
}
