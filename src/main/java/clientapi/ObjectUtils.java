/*
 * Small helpers for writing equals, hashCode and toString: null-tolerant equality, array-based
 * hashing and a builder that joins name=value pairs.
 */
package clientapi;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ObjectUtils {
  public static boolean equal(Object a, Object b){
      // The same-reference check covers two nulls; a null first argument against a non-null second
      // gives false.
      return a == b || (a != null && a.equals(b));
  }

  public static int hash(Object... objects) {
      // Hashes the varargs array, so hash(x) is 31 + x.hashCode(), not x.hashCode(); hash("a")
      // gives 31 + 97 = 128.
      return Arrays.hashCode(objects);
  }

  public static ToStringHelper toStringHelper(Object instance){
      return new ToStringHelper(instance);
  }

  public static final class ToStringHelper{
      private final Object instance;
      private final List<String> values;

      private ToStringHelper(Object instance){
          Preconditions.checkNotNull(instance);
          this.instance = instance;
          this.values = new ArrayList<String>();
      }

    @Override
    public String toString() {
      // For an instance of class Foo after add("id", 5).add("n", null) this yields Foo{id=5,
      // n=null}; null values print as null through String.valueOf.
      StringBuilder stringBuilder = new StringBuilder(100).append(this.instance.getClass().getSimpleName()).append('{');
      int size = this.values.size();
      for (int i = 0; i < size; i++) {
        stringBuilder.append(this.values.get(i));
        if (i < size - 1) {
          stringBuilder.append(", ");
        }
      }
      return stringBuilder.append('}').toString();
    }

    public ToStringHelper add(String name, Object value){
      Preconditions.checkNotNull(name);
      String valueText = String.valueOf(value);
      this.values.add(new StringBuilder(name.length() + 1 + valueText.length())
              .append(name).append("=").append(valueText).toString());
      return this;
    }
  }
}
