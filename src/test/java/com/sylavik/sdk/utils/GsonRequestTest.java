/*
 * Checks that GsonRequest turns a body that is not complete JSON into a failed Volley Response
 * whose error is a ParseError.
 */
package com.sylavik.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

    /**
     * Builds a request for a string map and calls parseNetworkResponse directly with a UTF-8 JSON
     * response, so no network or queue is involved; both listeners do nothing.
     */
    private static Response<Map<String, String>> parse(String body) {
        GsonRequest<Map<String, String>> request = new GsonRequest<>("http://127.0.0.1/notice",
                new TypeToken<Map<String, String>>() {}, response -> {}, error -> {});
        return request.parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", "application/json; charset=utf-8")));
    }

    @Test
    public void malformedBodyIsAParseError() {
        // The object ends after its first key, so Gson cannot finish reading it.
        Response<Map<String, String>> response = parse("{\"result\":");
        assertFalse(response.isSuccess());
        assertTrue(response.error instanceof ParseError);
    }
}
