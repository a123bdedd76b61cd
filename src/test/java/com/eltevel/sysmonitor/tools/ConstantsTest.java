/*
 * Checks the AbnormalStatus code table: lookup by value gives the matching constant, or null for
 * an unknown code such as 7, and getStatus returns two model rows, Progress as 0 then Closed as 1.
 */
package com.eltevel.sysmonitor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

public class ConstantsTest {

    @Test
    public void abnormalStatusCodeTable() {
        assertEquals(Constants.AbnormalStatus.Closed, Constants.AbnormalStatus.getByValue(1));
        assertNull(Constants.AbnormalStatus.getByValue(7));

        List<com.eltevel.sysmonitor.model.AbnormalStatus> statuses = Constants.AbnormalStatus.getStatus();
        assertEquals(2, statuses.size());
        assertEquals(0, statuses.get(0).getId());
        assertEquals("Progress", statuses.get(0).getName());
        assertEquals(1, statuses.get(1).getId());
        assertEquals("Closed", statuses.get(1).getName());
    }
}
