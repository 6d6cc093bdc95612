package com.nortarex.ui;

import org.junit.After;
import org.junit.Before;

/** A test of the app against the backend stand-in: it starts in its seed state, and every call sent is checked after the test. */
public abstract class BackendCase {

	@Before
	public void startBackend() {
		// Runs before each test, so every test starts from the seed.
		TestApp.backend();
	}

	@After
	public void sentSafely() {
		TestApp.sentSafely();
	}
}
