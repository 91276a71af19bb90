package cache;

import com.airbnb.lottie.h_2;

/**
 * Process-wide holder for compositions keyed by string, sized for 20 entries.
 */
public class CompositionCache {

  private static final CompositionCache instance = new CompositionCache();

  public static CompositionCache getInstance() {
    return instance;
  }

  CompositionCache() { }

  private final p.e_2<String, h_2> cache = new p.e_2<String, h_2>(20);

  /**
   * A null key always misses and returns null.
   */
  public h_2 getComposition(String cacheKey) {
    if (cacheKey == null) {
      return null;
    }
    return cache.c(cacheKey);
  }

  /**
   * A null key is ignored, so nothing is stored for it.
   */
  public void putComposition(String cacheKey, h_2 composition) {
    if (cacheKey == null) {
      return;
    }
    cache.d(cacheKey, composition);
  }

}
