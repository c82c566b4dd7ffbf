/*
 * Checks that ControllerUtils.injectViews sets each ViewMapping field, in the class and its
 * superclass, to the root's child with the matching id. Fields without the annotation are left
 * alone. releaseViews then sets the mapped fields back to null.
 */
package com.valdator.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valdator.mapping.ViewMapping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ControllerUtilsTest {

    static class Base {
        @ViewMapping(1)
        View first;
    }

    static class Holder extends Base {
        @ViewMapping(2)
        TextView second;
        View plain;
    }

    @Test
    public void injectsMappedViewsOfTheClassAndItsParentsThenReleasesThem() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        View first = new View(root.getContext());
        // Ids 1 and 2 match the ViewMapping values on first and second, which is how each view is
        // matched to its field.
        first.setId(1);
        TextView second = new TextView(root.getContext());
        second.setId(2);
        root.addView(first);
        root.addView(second);
        Holder holder = new Holder();

        ControllerUtils.injectViews(holder, root);
        assertSame(first, holder.first);
        assertSame(second, holder.second);
        // plain has no ViewMapping, so injection must skip it and it stays null.
        assertNull(holder.plain);

        // Afterwards the fields no longer refer to the views, which the two null checks confirm.
        ControllerUtils.releaseViews(holder);
        assertNull(holder.first);
        assertNull(holder.second);
    }
}
