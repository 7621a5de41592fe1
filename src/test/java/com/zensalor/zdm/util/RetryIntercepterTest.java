/*
 * Tests the retry interceptor by running it in front of a scripted interceptor that records each
 * requested host and answers with preset status codes or, when none are given, an IOException.
 * Each call builds a new client, but the host list, the close counter and the one interceptor
 * instance are shared across calls within a test, so the second test can check that the retry
 * count starts again on each call.
 */
package com.zensalor.zdm.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Okio;

import org.junit.Test;

public class RetryIntercepterTest {

    private final List<String> hosts = new ArrayList<>();
    private final RetryIntercepter intercepter = new RetryIntercepter(3);
    /**
     * Counts how many response bodies were closed, which shows whether the rejected responses were
     * released.
     */
    private int closed;

    private Response call(final int... codes) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(intercepter)
                .addInterceptor(chain -> {
                    hosts.add(chain.request().url().host());
                    if (codes.length == 0) {
                        throw new IOException("offline");
                    }
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(codes[hosts.size() - 1]).message("")
                            .body(ResponseBody.create(null, 0, Okio.buffer(Okio.source(new ByteArrayInputStream(new byte[0]) {
                                @Override
                                public void close() {
                                    closed++;
                                }
                            })))).build();
                })
                .build();
        return client.newCall(new Request.Builder().url("http://example.com/api?q=1").build()).execute();
    }

    @Test
    public void movesToNextHostUntilSuccess() throws IOException {
        Response response = call(503, 503, 200);
        assertEquals(200, response.code());
        assertEquals(Arrays.asList("cms1.dataoke.com", "cms2.dataoke.com", "cms3.dataoke.com"), hosts);
        assertEquals("http://cms3.dataoke.com/api?q=1", response.request().url().toString());
        assertEquals(2, closed);
    }

    @Test
    public void networkErrorsEndInOwn500AfterMaxRetryOnEveryCall() throws IOException {
        call();
        assertEquals(500, call().code());
        // Two calls of four attempts each (the first attempt plus three retries) give 8.
        assertEquals(8, hosts.size());
    }
}
