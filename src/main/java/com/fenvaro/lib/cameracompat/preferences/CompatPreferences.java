/*
 * Presents two SharedPreferences stores as one. Writes go to one store, chosen by the subclass's
 * isPrimaryKey test. Reads use the primary store unless the key is non-primary and present in the
 * secondary store, and contains checks both stores. Each put method of the PreferenceDataStore
 * side builds a one-off CompatEditor and applies it, so preference-screen writes and edit() writes
 * are routed the same way. The instance hears changes from both stores, relays each one to its own
 * listeners with itself as the source, then signals the backup service. The constructor keeps one
 * instance per Context in a weak map, which getInstance reads.
 */
package com.fenvaro.lib.cameracompat.preferences;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceDataStore;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Custom Preferences implementation that multiplexes between
 * two SharedPreferences stores.
 * <p/>
 * Keys for which {@link #isPrimaryKey(String)} returns true are written to the
 * primary store, all other keys to the secondary one.
 * <p/>
 * see {@link CompatPreferences#isPrimaryKey(String)}
 *
 */
public abstract class CompatPreferences extends PreferenceDataStore implements SharedPreferences, SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Weak keys let a Context be collected while it is still mapped. Every access synchronizes on
	 * the map itself. A second instance built for an equal Context replaces the first.
	 */
	private static WeakHashMap<Context, CompatPreferences> instances = new WeakHashMap<Context, CompatPreferences>();

	private SharedPreferences primaryPrefs;
	private SharedPreferences secondaryPrefs;
	/**
	 * Copy-on-write lets onSharedPreferenceChanged iterate while listeners are added or removed,
	 * without a ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<OnSharedPreferenceChangeListener> listeners = new CopyOnWriteArrayList<OnSharedPreferenceChangeListener>();
	/**
	 * Package name handed to BackupManager.dataChanged on every change.
	 */
	private String prefsName;

	/**
	 * A subclass hands in its two stores. The instance is registered for the Context, hears the
	 * changes of both stores, and names the app's package to the backup service.
	 */
	protected CompatPreferences(Context ctx, SharedPreferences primaryPrefs, SharedPreferences secondaryPrefs) {
		this.primaryPrefs = primaryPrefs;
		this.secondaryPrefs = secondaryPrefs;
		prefsName = ctx.getPackageName();
		primaryPrefs.registerOnSharedPreferenceChangeListener(this);
		secondaryPrefs.registerOnSharedPreferenceChangeListener(this);
		synchronized (instances) {
			instances.put(ctx, this);
		}
	}

	/**
	 * Returns null when no instance was constructed with an equal Context, or when that Context
	 * has been collected.
	 */
	public static CompatPreferences getInstance(Context ctx) {
		synchronized (instances) {
			return instances.get(ctx);
		}
	}

	@Override
	public void putBoolean(String key, boolean value) {
		// A fresh editor per call applies this one value on its own; both stores' editors are
		// applied even though only one holds the change.
		CompatEditor compatEditor = new CompatEditor();
		compatEditor.putBoolean(key, value);
		compatEditor.apply();
	}

	@Override
	public void putFloat(String key, float value) {
		CompatEditor compatEditor = new CompatEditor();
		compatEditor.putFloat(key, value);
		compatEditor.apply();
	}

	@Override
	public void putInt(String key, int value) {
		CompatEditor compatEditor = new CompatEditor();
		compatEditor.putInt(key, value);
		compatEditor.apply();
	}

	@Override
	public void putLong(String key, long value) {
		CompatEditor compatEditor = new CompatEditor();
		compatEditor.putLong(key, value);
		compatEditor.apply();
	}

	@Override
	public void putString(String key, String value) {
		CompatEditor compatEditor = new CompatEditor();
		compatEditor.putString(key, value);
		compatEditor.apply();
	}

	@Override
	public void putStringSet(String key, Set<String> value) {
		CompatEditor compatEditor = new CompatEditor();
		compatEditor.putStringSet(key, value);
		compatEditor.apply();
	}

	/**
	 * Routes every write and also steers reads, so the answer for a key must stay the same between
	 * a write and its later reads. If it changes, a value written to the secondary store is no
	 * longer read back once the key counts as primary.
	 */
	protected abstract boolean isPrimaryKey(String key);

	@Override
	public boolean getBoolean(String key, boolean def) {
		// Example: a non-primary key present in the secondary store is read there. A non-primary
		// key absent from it falls through to the primary store. With neither store holding the
		// key, def comes back through the primary store's call.
		if (isPrimaryKey(key) || !secondaryPrefs.contains(key)) {
			return primaryPrefs.getBoolean(key, def);
		} else {
			return secondaryPrefs.getBoolean(key, def);
		}
	}

	@Override
	public float getFloat(String key, float def) {
		if (isPrimaryKey(key) || !secondaryPrefs.contains(key)) {
			return primaryPrefs.getFloat(key, def);
		} else {
			return secondaryPrefs.getFloat(key, def);
		}
	}

	@Override
	public int getInt(String key, int def) {
		if (isPrimaryKey(key) || !secondaryPrefs.contains(key)) {
			return primaryPrefs.getInt(key, def);
		} else {
			return secondaryPrefs.getInt(key, def);
		}
	}

	@Override
	public long getLong(String key, long def) {
		if (isPrimaryKey(key) || !secondaryPrefs.contains(key)) {
			return primaryPrefs.getLong(key, def);
		} else {
			return secondaryPrefs.getLong(key, def);
		}
	}

	@Override
	public String getString(String key, String def) {
		if (isPrimaryKey(key) || !secondaryPrefs.contains(key)) {
			return primaryPrefs.getString(key, def);
		} else {
			return secondaryPrefs.getString(key, def);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		for (OnSharedPreferenceChangeListener l : listeners) {
			// Passes this rather than the store that fired, so listeners see one combined source
			// and read back through the same routing.
			l.onSharedPreferenceChanged(this, key);
		}

		// Tells the backup service the app's preferences changed after any write to either
		// store.
		BackupManager.dataChanged(prefsName);
	}

	@Override
	public boolean contains(String key) {
		// True if either store holds the key, even a primary key sitting in the secondary store.
		return secondaryPrefs.contains(key) || primaryPrefs.contains(key);
	}

	@Override
	public Editor edit() {
		return new CompatEditor();
	}

	@Override
	public Map<String, ?> getAll() {
		return null;
	}

	@Override
	public Set<String> getStringSet(String key, Set<String> defValues) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener) {
		// Adding the same listener twice makes it hear each change twice; one unregister removes
		// only one copy.
		listeners.add(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener) {
		listeners.remove(listener);
	}

	private class CompatEditor implements Editor {

		/**
		 * Both editors are opened when the CompatEditor is created, so one CompatEditor batches
		 * changes for both stores until apply or commit.
		 */
		private Editor primaryEditor = primaryPrefs.edit();
		private Editor secondaryEditor = secondaryPrefs.edit();

		@Override
		public void apply() {
			// Each store applies its own batch separately; the two writes are not atomic as a
			// pair.
			primaryEditor.apply();
			secondaryEditor.apply();
		}

		@Override
		public Editor clear() {
			primaryEditor.clear();
			secondaryEditor.clear();
			return this;
		}

		@Override
		public boolean commit() {
			// Both commits run even if the first fails. The result is true only when both succeed.
			boolean pc = primaryEditor.commit();
			boolean sc = secondaryEditor.commit();
			return pc && sc;
		}

		@Override
		public Editor putBoolean(String key, boolean value) {
			if (isPrimaryKey(key)) {
				primaryEditor.putBoolean(key, value);
			} else {
				secondaryEditor.putBoolean(key, value);
			}

			return this;
		}

		@Override
		public Editor putFloat(String key, float value) {
			if (isPrimaryKey(key)) {
				primaryEditor.putFloat(key, value);
			} else {
				secondaryEditor.putFloat(key, value);
			}

			return this;
		}

		@Override
		public Editor putInt(String key, int value) {
			if (isPrimaryKey(key)) {
				primaryEditor.putInt(key, value);
			} else {
				secondaryEditor.putInt(key, value);
			}

			return this;
		}

		@Override
		public Editor putLong(String key, long value) {
			if (isPrimaryKey(key)) {
				primaryEditor.putLong(key, value);
			} else {
				secondaryEditor.putLong(key, value);
			}

			return this;
		}

		@Override
		public Editor putString(String key, String value) {
			if (isPrimaryKey(key)) {
				primaryEditor.putString(key, value);
			} else {
				secondaryEditor.putString(key, value);
			}

			return this;
		}

		@Override
		public Editor remove(String key) {
			// Removes from both stores whatever isPrimaryKey says, so a stray copy in the other
			// store is cleared as well.
			primaryEditor.remove(key);
			secondaryEditor.remove(key);
			return this;
		}

		@Override
		public Editor putStringSet(String key, Set<String> values) {
			throw new UnsupportedOperationException();
		}

	}
}
