package com.valrabex.master;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packed resources answer to R.java's numbers. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void stringLoadsThroughItsNumberInR() {
		assertEquals(0x7f0b0075, R.string.app_name);
		assertEquals("正在加载...", RuntimeEnvironment.getApplication().getString(R.string.is_loading));
	}
}
