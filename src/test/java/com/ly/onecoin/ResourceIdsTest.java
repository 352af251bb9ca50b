/*
 * Compares every int constant in R's nested classes with the id the runtime resources give for the
 * same name and type. Styleable fields are skipped because they are not ids. Style names use dots
 * where fields use underscores, so they are converted back before lookup. Names the resources do
 * not define return 0 and are skipped. The count check stops the test passing when almost nothing
 * was compared.
 */
package com.ly.onecoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every resource the app defines keeps the id that the committed R.java gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void definedResourcesKeepTheirCommittedIds() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field f : type.getDeclaredFields()) {
                if (f.getType() != int.class || type == R.styleable.class) {
                    continue;
                }
                String name = type == R.style.class ? f.getName().replace('_', '.') : f.getName();
                int defined = res.getIdentifier(name, type.getSimpleName(), "com.ly.onecoin");
                if (defined != 0) {
                    assertEquals(name, f.getInt(null), defined);
                    checked++;
                }
            }
        }
        assertTrue(checked > 300);
    }
}
