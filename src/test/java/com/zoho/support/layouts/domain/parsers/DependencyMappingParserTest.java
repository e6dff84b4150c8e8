/*
 * Checks DependencyMappingParser.parseList on JSON arrays of dependency records, always passing
 * null as its second argument. A well-formed record becomes one FieldDependencyMapping. A
 * non-numeric id or a missing mappings object makes the whole call throw; the record is not
 * skipped.
 */
package com.zoho.support.layouts.domain.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.zoho.support.layouts.domain.models.FieldDependencyMapping;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A layout's dependencyMappings as the layouts parser reads them: which child options each parent option allows. */
@RunWith(AndroidJUnit4.class)
@Config(application = Application.class)
public class DependencyMappingParserTest {

    @Test
    public void eachParentOptionKeepsItsChildOptions() throws Exception {
        // The ids arrive as JSON strings and come out as longs: id "7" becomes 7L, parentId "20"
        // becomes 20L and childId "21" becomes 21L.
        List<FieldDependencyMapping> mappings = new DependencyMappingParser().parseList(new JSONArray(
                "[{\"id\":\"7\",\"childId\":\"21\",\"parentId\":\"20\",\"layoutId\":\"3\","
                        + "\"mappings\":{\"Hardware\":[\"Printer\",\"Monitor\"],\"Software\":[]}}]"), null);
        assertEquals(1, mappings.size());
        FieldDependencyMapping mapping = mappings.get(0);
        assertEquals(7L, mapping.getId());
        assertEquals(20L, mapping.getParentFieldId());
        assertEquals(21L, mapping.getChildFieldId());
        assertEquals(Arrays.asList("Printer", "Monitor"), mapping.getDependencyMap().get("Hardware"));
        // An option whose array is empty, "Software" here, still keeps its key in the map, mapped
        // to an empty list rather than dropped.
        assertTrue(mapping.getDependencyMap().get("Software").isEmpty());
    }

    @Test(expected = NumberFormatException.class)
    public void aNonNumericIdIsRejected() throws Exception {
        // "x" cannot be read as a long, so the NumberFormatException reaches the caller instead of
        // being caught per record.
        new DependencyMappingParser().parseList(new JSONArray(
                "[{\"id\":\"x\",\"childId\":\"1\",\"parentId\":\"2\",\"layoutId\":\"3\",\"mappings\":{}}]"), null);
    }

    @Test(expected = JSONException.class)
    public void mappingsAreRequired() throws Exception {
        // The record has every id but lacks "mappings", and that alone is enough for
        // JSONException.
        new DependencyMappingParser().parseList(new JSONArray(
                "[{\"id\":\"1\",\"childId\":\"1\",\"parentId\":\"2\",\"layoutId\":\"3\"}]"), null);
    }
}
