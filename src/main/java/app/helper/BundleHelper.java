/*
 * Creates a new Bundle that holds one string value under the given key.
 */
package app.helper;

import android.os.Bundle;

public class BundleHelper {
    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
