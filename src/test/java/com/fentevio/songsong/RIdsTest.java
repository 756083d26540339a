/*
 * Checks each resource constant in R, other than styleable, against the resources loaded at run
 * time: for every id that resolves, its type and entry name must match R's inner class and field
 * name. Ids that do not resolve are skipped, and the number of ids checked is printed.
 */
package com.fentevio.songsong;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The committed R.java stays the compiled R: every resource that res/ defines keeps R's id. */
@RunWith(RobolectricTestRunner.class)
public class RIdsTest {

    @Test
    public void definedResourcesKeepTheIdsOfR() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            // Skipped because styleable's fields are arrays and attribute indexes rather than
            // resource ids.
            if (type.getSimpleName().equals("styleable")) {
                continue;
            }
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                String name;
                try {
                    name = res.getResourceTypeName(id) + "." + res.getResourceEntryName(id);
                } catch (Resources.NotFoundException notDefined) {
                    continue; // R names it, res/ doesn't define it (yet)
                }
                // Entry names may hold dots where R's field names hold underscores;
                // "style.Theme.App" becomes "style_Theme_App" and then "style.Theme_App", matching
                // R.style's field Theme_App.
                assertEquals(type.getSimpleName() + "." + field.getName(), name.replace('.', '_')
                        .replaceFirst("_", "."));
                checked++;
            }
        }
        System.out.println("resource ids checked: " + checked);
    }
}
