package com.velviza.httpmanager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionListTest {

	@Test
	public void encodesValuesOnlyAndSkipsNullValues() {
		ConnectionList params = new ConnectionList();
		params.add(new VelvizaNameValuePair("emailId", "a b@x.example"));
		params.add(new VelvizaNameValuePair("firmId", null));
		params.add(new VelvizaNameValuePair("q&x", "1&2"));

		assertEquals("&emailId=a+b%40x.example&q&x=1%262", params.toString());
	}
}
