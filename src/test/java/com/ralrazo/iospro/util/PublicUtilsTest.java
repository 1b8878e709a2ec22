/*
 * isMobileNO must accept eleven-digit numbers beginning 13, 15, 18 or 19, and reject null, empty
 * text, wrong lengths, a leading 2 or 12, a letter, a space or +86. Each input is used as its
 * assertion's message.
 */
package com.ralrazo.iospro.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PublicUtilsTest {

    @Test
    public void acceptsMobileNumbers() {
        for (String mobile : new String[]{"13800138000", "15912345678", "18600000000", "19912345678"}) {
            assertTrue(mobile, PublicUtils.isMobileNO(mobile));
        }
    }

    @Test
    public void rejectsOtherText() {
        for (String mobile : new String[]{null, "", "1380013800", "138001380001", "23800138000",
                "12800138000", "1380013800a", " 13800138000", "+8613800138000"}) {
            assertFalse(String.valueOf(mobile), PublicUtils.isMobileNO(mobile));
        }
    }
}
