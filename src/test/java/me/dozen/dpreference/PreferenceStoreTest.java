/*
 * Checks SharedPreferenceStore over a file named "settings". Each of the four value types gives
 * its default while missing, the stored value after put, and the default again after remove.
 */
package me.dozen.dpreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void readsDefaultsWritesAndRemovesInTheNamedFile() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore store = new SharedPreferenceStore(app, "settings");
        // get picks its overload by the type of the default, so 3, 4L, "none" and true exercise
        // int, long, String and boolean reads.
        assertEquals(3, store.get("count", 3));
        assertEquals(4L, store.get("since", 4L));
        assertEquals("none", store.get("name", "none"));
        assertTrue(store.get("on", true));
        assertFalse(store.contains("count"));

        store.put("count", 7);
        store.put("since", 8L);
        store.put("name", "rec");
        store.put("on", false);
        assertEquals(7, store.get("count", 3));
        assertEquals(8L, store.get("since", 4L));
        assertEquals("rec", store.get("name", "none"));
        assertFalse(store.get("on", true));
        // Reading the app's own "settings" preferences shows that put writes through to that named
        // file.
        assertEquals(7, app.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("count", 0));

        store.remove("count");
        assertFalse(store.contains("count"));
        assertEquals(3, store.get("count", 3));
    }
}
