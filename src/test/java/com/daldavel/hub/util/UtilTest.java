/*
 * Checks three Util helpers: splitting a string at a literal token while keeping empty parts, MD5
 * hex digests and Base64 encoding, and deleting a folder tree.
 */
package com.daldavel.hub.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void splitsAtTheLiteralTokenKeepingEmptyParts() {
		// The '|' token is taken literally, not as a regular expression, or each character would
		// be split apart.
		assertEquals(Arrays.asList("201", "in use", "x.y"), Util.stringToArrayListByToken("201|in use|x.y", "|"));
		// Trailing empty parts are kept: "a||" gives three parts, where String.split would drop
		// the two empties.
		assertEquals(Arrays.asList("a", "", ""), Util.stringToArrayListByToken("a||", "|"));
		assertEquals(Arrays.asList("no token"), Util.stringToArrayListByToken("no token", "|"));
	}

	@Test
	public void hashesAndEncodes() {
		// "abc" has a digest byte below 0x10: it keeps its leading zero
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.getMD5Hash("abc".getBytes()));
		// Four bytes encode to eight characters, two of them padding.
		assertEquals("YWJjZA==", new String(Util.encodeBase64("abcd".getBytes())));
	}

	@Test
	public void deletesAFolderWithEverythingInIt() throws Exception {
		File root = Files.createTempDirectory("hub").toFile();
		File deep = new File(root, "a/b");
		assertTrue(deep.mkdirs());
		assertTrue(new File(deep, "c.png").createNewFile());
		assertTrue(new File(root, "d.png").createNewFile());
		// The root goes along with nested folders and files, so the delete must empty each folder
		// before removing it.
		Util.deleteFolder(root);
		assertFalse(root.exists());
	}
}
