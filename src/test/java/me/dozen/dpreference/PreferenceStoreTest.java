package me.dozen.dpreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void readsDefaultsWritesAndRemovesInTheNamedFile() {
        Application app = RuntimeEnvironment.getApplication();
        a store = new b(app, "settings");
        assertEquals(3, store.a("count", 3));
        assertEquals(4L, store.a("since", 4L));
        assertEquals("none", store.a("name", "none"));
        assertTrue(store.a("on", true));
        assertFalse(store.a("count"));

        store.b("count", 7);
        store.b("since", 8L);
        store.b("name", "rec");
        store.b("on", false);
        assertEquals(7, store.a("count", 3));
        assertEquals(8L, store.a("since", 4L));
        assertEquals("rec", store.a("name", "none"));
        assertFalse(store.a("on", true));
        assertEquals(7, app.getSharedPreferences("settings", 0).getInt("count", 0));

        store.b("count");
        assertFalse(store.a("count"));
        assertEquals(3, store.a("count", 3));
    }
}
