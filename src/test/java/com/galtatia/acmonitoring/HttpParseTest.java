/*
 * Tests HttpParse on its own, against the stub server that setUp starts before each test. It
 * checks how a query URL is built from ordered parameters, and which string comes back for a good
 * page, a missing page and a refused connection. isRequestUrl is read after each call to tell a
 * reached server from a failed connection.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpParseTest {
    private final HttpParse httpParse = new HttpParse();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void queryStringEncodesEachPairAfterThePath() throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // An empty map yields an empty string, not the bare path.
        assertEquals("", httpParse.buildQueryUrl(params, "https://api.example:4599/Login.php"));
        params.put("id", "5");
        params.put("name", "a b&c");
        // LinkedHashMap keeps the insertion order, and values are form-encoded, so a space becomes
        // + and & becomes %26.
        assertEquals("p?id=5&name=a+b%26c", httpParse.buildQueryUrl(params, "p"));
    }

    @Test
    public void answersWithTheFirstLineOrAnErrorWord() throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", "somchai");
        params.put("password", "secret123");
        assertEquals("A1B2C3D4E5F6G7H8Permission Granted",
                httpParse.httpRequest(params, "https://api.example:4599/Login.php", "GET"));
        assertTrue(httpParse.isRequestUrl);

        // The server is reached but the page is unknown, so isRequestUrl is still set while the
        // answer is the error text.
        assertEquals("Something Went Wrong", httpParse.updateRequest("?api_key=x", "https://api.example:4599/NoSuchPage.php", "GET"));
        assertTrue(httpParse.isRequestUrl);

        // Nothing answers on this port, so the closed-socket text comes back and isRequestUrl is
        // false.
        assertEquals("Socket Closed", httpParse.updateRequest("", "https://api.example:4598/Login.php", "POST"));
        assertFalse(httpParse.isRequestUrl);
    }
}
