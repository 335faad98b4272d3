/*
 * Feeds XMLParser server answers and checks what it reports. The checks cover the outcome and
 * error text taken from the root element, the list of records, the md5 and no-records flags, and,
 * for a folder listing, entries keyed by lower-cased path. The first test reuses one parser for a
 * second answer to show the state is replaced.
 */
package com.dordero.android.idriveonline.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** XMLParser reads a server answer: the root's outcome first, then each record. */
@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

    @Test
    public void readsOutcomeAndRecordsOfTreeAnswer() {
        Context context = RuntimeEnvironment.getApplication();
        // The integer passed here changes what the parser collects: with 8 the answer below sets
        // the md5 flag, and with 25 it fills a path map.
        XMLParser parser = new XMLParser(8, context);
        parser.parseDocument("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tree message=\"SUCCESS\" desc=\"\">"
                + "<item md5=\"ab12\" file_path=\"/Photos/a.jpg\"/><item md5=\"cd34\" file_path=\"/Photos/b.jpg\"/></tree>");

        assertEquals("SUCCESS", parser.getResponse());
        // Three maps for two items: the root's map comes first, so the second item sits at index
        // 2.
        assertEquals(3, parser.getTotalList().size());
        assertEquals("/Photos/b.jpg", parser.getTotalList().get(2).get("file_path"));
        assertTrue(parser.isApiTypeMd5());
        assertFalse(parser.is_noRecords());

        // The same parser reparses. An error root with no items makes desc the error message and
        // sets the no-records flag.
        parser.parseDocument("<tree message=\"ERROR\" desc=\"INVALID PASSWORD\"/>");
        assertEquals("ERROR", parser.getResponse());
        assertEquals("INVALID PASSWORD", parser.getErrorMessage());
        assertTrue(parser.is_noRecords());
    }

    @Test
    public void folderListingKeysFilesByLowerCasePath() {
        XMLParser parser = new XMLParser(25, RuntimeEnvironment.getApplication());
        parser.parseDocument("<tree message=\"SUCCESS\" desc=\"\" p=\"/Photos/\">"
                + "<item restype=\"1\" resname=\"IMG.jpg\" path=\"/Photos/IMG.jpg\" size=\"2048\" chk=\"x\"/></tree>");

        HashMapEntitiy listing = parser.getHashMapEntity();
        // Queried in lower case although the item's path is /Photos/IMG.jpg. The value read back
        // is the size attribute, 2048.
        assertTrue(listing.conatainsPath("/photos/img.jpg"));
        assertEquals("2048", listing.getmd5PathChecksum("/photos/img.jpg"));
    }
}
