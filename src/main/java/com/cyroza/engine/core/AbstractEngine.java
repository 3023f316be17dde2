/*
 * Storage base that gives each engine an EngineEnvironment descriptor and a FileBackedCache of
 * settings kept in a named storage directory. The key lookup, completion listeners and settings
 * reads all go through that one cache, and hasSettings asks it to reload and returns that result.
 */
package com.cyroza.engine.core;

import com.cyroza.engine.store.core.AbstractStorage;
import com.cyroza.engine.store.core.AppContext;
import com.cyroza.engine.store.core.CompletionListener;
import com.cyroza.engine.store.core.Descriptor;
import com.cyroza.engine.store.core.FileBackedCache;
import com.cyroza.engine.store.core.ValueProvider;

import lib.text.codec.Strings;

public abstract class AbstractEngine extends AbstractStorage {
	/**
	 * This initializer runs after the superclass constructor but before the constructor body, so
	 * the environment is built while settings is still unset.
	 */
	public final EngineEnvironment environment = new EngineEnvironment(this);
	public final FileBackedCache settings;

	public AbstractEngine(AppContext appContext) {
		super(appContext);
		this.settings = new FileBackedCache(getDirectory(Strings.decode("")));
		// Each constructed engine adds flag value 1 to EngineFeatures.
		EngineFeatures.addFlags(1);
	}

	@Override
	public final Descriptor getEnvironment() {
		return this.environment;
	}

	public final boolean hasSettings() {
		return this.settings.reload();
	}

	@Override
	public final synchronized void setListener(CompletionListener completionListener) {
		this.settings.addListener(completionListener);
	}

	@Override
	public final String getKey() {
		return (String) this.settings.get(Strings.decode(""));
	}

	@Override
	public final ValueProvider getSettings() {
		return this.settings;
	}
}
