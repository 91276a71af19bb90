/*
 * Shared Lottie composition cache keyed by string that keeps at most 20 entries and evicts the
 * least recently used.
 */
package cache;

import androidx.collection.LruCache;

import com.airbnb.lottie.LottieComposition;

public class CompositionCache {

  private static final CompositionCache instance = new CompositionCache();

  public static CompositionCache getInstance() {
    return instance;
  }

  /**
   * The constructor is package-private, so classes in this package can create caches that are
   * separate from getInstance().
   */
  CompositionCache() { }

  private final LruCache<String, LottieComposition> cache = new LruCache<String, LottieComposition>(20);

  public LottieComposition getComposition(String cacheKey) {
    if (cacheKey == null) {
      return null;
    }
    return cache.get(cacheKey);
  }

  /**
   * A null key is skipped here, and getComposition answers a null key with null.
   */
  public void putComposition(String cacheKey, LottieComposition composition) {
    if (cacheKey == null) {
      return;
    }
    cache.put(cacheKey, composition);
  }

}
