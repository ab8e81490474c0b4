/*
 * Multimap that keeps a list per key and serves it as a stack: addForKey and addAllForKey insert
 * at the front, and getForKey removes from the front. Looking up a key that is not present creates
 * an empty list for it.
 */
package com.fensatia.sdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

class Cache<K, V> extends HashMap<K, ArrayList<V>> {

  /**
   * Always true, because the lookup itself creates an empty entry for the key.
   */
  @Override
  public boolean containsKey(Object key) {
    ensureKeyValuePair(key);
    return true;
  }

  public int sizeForKey(Object key) {
    ensureKeyValuePair(key);
    ArrayList<V> array = get(key);
    return array.size();
  }

  public V getForKey(Object key) {
    return removeForKey(key);
  }

  public void addForKey(V element, Object key) {
    ensureKeyValuePair(key);
    ArrayList<V> array = get(key);
    array.add(0, element);
  }

  private V removeForKey(Object key) {
    if (sizeForKey(key) == 0) {
      return null;
    }
    ArrayList<V> array = this.get(key);
    V value = array.remove(0);
    put((K) key, array);
    return value;
  }

  private void ensureKeyValuePair(Object key) {
    if (!super.containsKey(key)) {
      this.put((K) key, new ArrayList<V>());
    }
  }

  public void addAllForKey(Collection<V> list, Object key) {
    ensureKeyValuePair(key);
    ArrayList<V> array = get(key);
    array.addAll(0, list);
  }

}
