/*
 * Tests the kisa cipher: a UTF-8 request decrypts back unchanged, EUC-KR text is read correctly
 * only by sdecrypt, and input that is not valid ciphertext decrypts to "" rather than throwing.
 */
package com.peltarel.jbu_abookn;

import static org.junit.Assert.*;

import org.junit.Test;

public class kisaTest {
	private final kisa shinc = new kisa();

	@Test
	public void requestsRoundTrip() throws Exception {
		String request = "{\"xidps\":{\"user_id\":\"20231234\",\"response\":\"2,1,11\"}}";
		String sent = shinc.sencrypt(request);
		assertNotEquals(request, sent);
		assertEquals(request, shinc.sdecryptutf(sent));
	}

	@Test
	public void repliesAreReadInTheirServersCharset() throws Exception {
		String reply = "{\"USER_NM\":\"김민준\",\"CLSF1_NM\":\"학생\"}";
		assertEquals(reply, shinc.sdecrypt(shinc.encrypt(reply, "EUC-KR")));
		// Reading EUC-KR bytes as UTF-8 garbles the Korean text, so each decrypt method has to
		// match its server's charset.
		assertNotEquals(reply, shinc.sdecryptutf(shinc.encrypt(reply, "EUC-KR")));
	}

	@Test
	public void textThatIsNotCiphertextGivesEmpty() throws Exception {
		assertEquals("", shinc.sdecrypt("<html>502 Bad Gateway</html>"));
		assertEquals("", shinc.sdecryptutf("QUJD"));
		assertEquals("", shinc.sdecryptutf(""));
	}
}
