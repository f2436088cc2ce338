package net.welrora.os.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import net.welrora.os.AppTest;
import net.welrora.os.mobile.android.common.security.passwords.ParentPassword;
import net.welrora.os.mobile.android.data.dataaccess.Storage;

/** LearningOSApplication starts on storage.db and finds its options. */
public class OptionsTest extends AppTest {

	@Test
	public void theApplicationFindsItsOptionsAndTheDefaultParentPassword() throws Exception {
		assertEquals("http://partners.backend.example/learning/api/v3/", Storage.Options().getString("api_url"));
		assertTrue(new ParentPassword().isValid("ceibal"));
		assertTrue("upper-cased before hashing", new ParentPassword().isValid("CEIBAL"));
		assertFalse(new ParentPassword().isValid("ceibal1"));
		assertFalse(new ParentPassword().isValid(null));
	}
}
