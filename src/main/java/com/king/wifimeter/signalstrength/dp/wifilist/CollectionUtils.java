package com.king.wifimeter.signalstrength.dp.wifilist;

import java.util.Collection;

public class CollectionUtils {

  /**
   * @param collection The collection to check.
   * @return Whether the collection is null or has no items in it.
   */
  public static boolean isNullOrEmpty(Collection<?> collection) {
    // Null counts as empty, so callers need no separate null check.
    return !(collection != null && !collection.isEmpty());
  }
}
