/*
 * Checks that JsonParser.parseJsonObjectToBean fills an existing Item from its JsonMapping
 * annotations, including the id declared on the superclass Base. The test expects nested objects
 * to become Items and arrays to become Item lists. Fields the JSON lacks, or that carry no
 * annotation, are expected to keep their values.
 */
package com.valdator.parser.json;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonParserTest {

    public static class Base {
        @JsonMapping(tagPath = "id")
        protected Integer id;
    }

    public static class Item extends Base {
        @JsonMapping(tagPath = "name")
        private String name;
        @JsonMapping(tagPath = "live")
        private boolean live;
        @JsonMapping(type = 1, tagPath = "child", genericType = "com.valdator.parser.json.JsonParserTest$Item")
        private Item child;
        @JsonMapping(type = 2, tagPath = "items", genericType = "com.valdator.parser.json.JsonParserTest$Item")
        private List<Item> items;
        private String unmapped = "kept";
    }

    @Test
    public void fillsValuesObjectsAndListsThroughTheHierarchy() throws Exception {
        Item item = new Item();
        item.name = "before";
        new JsonParser().parseJsonObjectToBean(new JSONObject(
                "{\"id\":7,\"live\":true,\"child\":{\"id\":8,\"name\":\"c\"},"
                        + "\"items\":[{\"name\":\"a\"},{\"name\":\"b\",\"items\":[]}]}"), item);

        assertEquals(Integer.valueOf(7), item.id);
        // The JSON has no top-level "name", so the value set before parsing must survive.
        assertEquals("before", item.name);
        // The JSON true must reach a primitive boolean field, not only the boxed Integer id.
        assertTrue(item.live);
        assertEquals(Integer.valueOf(8), item.child.id);
        assertEquals("c", item.child.name);
        assertEquals(2, item.items.size());
        assertEquals("b", item.items.get(1).name);
        // An empty JSON array is expected to give an empty list, not null.
        assertTrue(item.items.get(1).items.isEmpty());
        // Throws if the parser returned an unmodifiable list, so this also checks that the list
        // can be added to.
        item.items.add(new Item());
        assertEquals("kept", item.unmapped);
    }
}
