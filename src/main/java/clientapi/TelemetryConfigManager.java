package clientapi;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

/**
 * Process-wide holder of the root telemetry config, where a newer getVersion() value replaces an older
 * one.
 */
public final class TelemetryConfigManager {

  /** Config stored in place of a null config. */
  private static final RootTelemetryConfiguration DEFAULT_CONFIG =
      new RootTelemetryConfiguration(0, false, false, 0, 0);

  /** Singleton instance of the manager, created lazily in getInstance(). */
  private static TelemetryConfigManager instance;

  /** The most recently accepted config. */
  private RootTelemetryConfiguration config;

  // Prevents instantiation. Use TelemetryConfigManager.getInstance().
  private TelemetryConfigManager() {}

  /** Returns the singleton instance of the TelemetryConfigManager. */
  public static synchronized TelemetryConfigManager getInstance() {
    if (instance == null) {
      instance = new TelemetryConfigManager();
    }
    return instance;
  }

  /**
   * Returns the most recent {@link RootTelemetryConfiguration}.
   */
  public RootTelemetryConfiguration getConfig() {
    // Not synchronized, and returns null until the first setConfig call.
    return config;
  }

  /**
   * Sets the current config. A null config is replaced by the default one; a config whose
   * {@code getVersion()} is not greater than that of the stored one is ignored.
   */
  public final synchronized void setConfig(RootTelemetryConfiguration config) {
    if (config == null) {
      this.config = DEFAULT_CONFIG;
    } else if (this.config == null || this.config.getVersion() < config.getVersion()) {
      this.config = config;
    }
  }
}
