package cache;

import java.util.List;

import value.ValueCallback;

/**
 * Contract for elements that resolve a key path at a given depth into an accumulator list and that
 * accept typed value callbacks.
 */
public interface KeyPathElement {
  void resolveKeyPath(PosterItem keyPath, int depth, List<PosterItem> accumulator, PosterItem fullPathKeyPath);

  <T> void addValueCallback(T property, ValueCallback<T> callback);
}
