/*
 * Copies the app's bundled assets, plus two extra files, into the story_assets folder under the SD
 * card path, then runs the activity's PasswordProtectTask over that folder. It checks the result
 * against a snapshot taken before the run. Files named like story, group, sub_group or root XML
 * must come back as Base64 text. Every other file must be unchanged byte for byte.
 */
package com.base.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.appbazaar.kijinis.AppTestBase;
import com.base.common.PreferenceStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Debug mode's password protection of the asset copy on the SD card, run as onCreate
 * runs it when AppConfig.debugEnabled is on.
 */
public class ProtectTest extends AppTestBase
{
	@Test
	public void theStoryAndConfigFilesAreEncryptedInPlaceAndNothingElse() throws Exception
	{
		startApp();
		Path copy = new File(PreferenceStore.getInstance(activity).getSdCardPath(), "story_assets").toPath();
		Path assets = new File("src/main/assets").toPath();
		Map<Path, byte[]> before = new HashMap<>();
		for (Path file : Files.walk(assets).filter(Files::isRegularFile).collect(Collectors.toList()))
		{
			// Going through the relative path's string keeps each asset's subfolder layout under
			// the copy folder, even though the two paths come from separate roots.
			Path target = copy.resolve(assets.relativize(file).toString());
			Files.createDirectories(target.getParent());
			Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
			// The snapshot is read back from the copy, so the later comparison is against exactly
			// what sat on disk before the task ran.
			before.put(target, Files.readAllBytes(target));
		}
		Files.write(copy.resolve("notes.txt"), "kept as it is\n".getBytes("UTF-8"));
		before.put(copy.resolve("notes.txt"), Files.readAllBytes(copy.resolve("notes.txt")));
		// The folder's name begins with "story", but the pattern below is tested only on file
		// names, so cover.txt inside it must stay as written.
		Path folder = Files.createDirectories(copy.resolve("story_images"));
		Files.write(folder.resolve("cover.txt"), "a folder named like a story\n".getBytes("UTF-8"));
		before.put(folder.resolve("cover.txt"), Files.readAllBytes(folder.resolve("cover.txt")));

		activity.new PasswordProtectTask(activity).execute();
		flush();

		assertEquals("asset password protection completed!! Do not run project again!!!", ShadowToast.getTextOfLatestToast());
		int encrypted = 0;
		for (Map.Entry<Path, byte[]> file : before.entrySet())
		{
			String name = file.getKey().getFileName().toString();
			byte[] now = Files.readAllBytes(file.getKey());
			// The name must match completely: story12.xml and root.xml match, while story.xml (no
			// digits), notes.txt and cover.txt do not.
			if (name.matches("(story\\d+|group|sub_group|root)\\.xml"))
			{
				String text = new String(now, "UTF-8");
				assertFalse(text.contains("<"));
				byte[] raw = Base64.decode(text, Base64.DEFAULT);
				// The decoded bytes must be a whole number of 16-byte blocks and at least three
				// blocks long: 64 passes, and 40 or 32 fail.
				assertTrue(raw.length >= 48 && raw.length % 16 == 0);
				encrypted++;
			}
			else
				assertArrayEquals(name, file.getValue(), now);
		}
		// group.xml, 3 sub_group.xml, 7 root.xml and 13 story files
		assertEquals(24, encrypted);
	}
}
