/*
 * An ArrayList of Object values that adds no behavior of its own.
 */
package app.util;

import java.util.ArrayList;

public final class ItemList extends ArrayList<Object> {

  public ItemList() {
  }
}
