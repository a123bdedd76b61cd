/*
 * Checks PropertyUtil against the test resource bundles: a named bundle read through an instance,
 * and the constants bundle read through static helpers, whose values must agree with the fields of
 * Constants.
 */
package com.eltevel.sysmonitor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.eltevel.utils.lang.DateUtil;

import java.util.Collections;

import org.junit.Test;

public class PropertyUtilTest {

    @Test
    public void readsSettingsFromTheirBundles() {
        PropertyUtil settings = PropertyUtil.getPropertyUtil("settings");
        assertEquals("nightly", settings.getValue("name"));
        assertTrue(settings.getBoolean("flag"));
        assertEquals(Integer.valueOf(42), settings.getIntegerValue("count"));
        // The settings bundle must hold exactly three keys, so adding one there breaks this count.
        assertEquals(3, Collections.list(settings.getKeys()).size());

        assertEquals("/tmp/sysmonitor/script/", PropertyUtil.getConstantsValue("script.out.tmp"));
        // A value that is not boolean text reads as false instead of throwing.
        assertFalse(PropertyUtil.getConstantsBoolean("script.out.tmp"));
        assertEquals(Constants.SCRIPT_OUT_TMP, PropertyUtil.getConstantsValue("script.out.tmp"));
        // The configured time points must use the pattern DateUtil.dateToString writes, or the
        // formatted Constants values will not match the raw text.
        assertEquals(PropertyUtil.getConstantsValue("db.special.apperror.time"), DateUtil.dateToString(Constants.TIME_POINT_APP_ERROR));
        assertEquals(PropertyUtil.getConstantsValue("db.special.time"), DateUtil.dateToString(Constants.TIME_POINT_STAT));
    }

    @Test
    public void missingBundleOrKey() {
        // A missing bundle yields a null instance and a missing key a null value, but the integer
        // reader throws NumberFormatException instead of returning null.
        assertNull(PropertyUtil.getPropertyUtil("no_such_bundle"));
        assertNull(PropertyUtil.getConstantsValue("no.such.key"));
        assertThrows(NumberFormatException.class, () -> PropertyUtil.getConstantsInteger("no.such.key"));
    }
}
