package com.zensalor.zdm.util;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

public class RetryIntercepterTest {

    private final List<String> hosts = new ArrayList<>();

    private Response call(int maxRetry, final int... codes) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RetryIntercepter(maxRetry))
                .addInterceptor(chain -> {
                    hosts.add(chain.request().url().host());
                    if (codes.length == 0) {
                        throw new IOException("offline");
                    }
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(codes[hosts.size() - 1]).message("")
                            .body(ResponseBody.create(MediaType.parse("text/plain"), "")).build();
                })
                .build();
        return client.newCall(new Request.Builder().url("http://example.com/api").build()).execute();
    }

    @Test
    public void movesToNextHostUntilSuccess() throws IOException {
        assertEquals(200, call(5, 503, 503, 200).code());
        assertEquals(Arrays.asList("cms1.dataoke.com", "cms2.dataoke.com", "cms3.dataoke.com"), hosts);
    }

    @Test
    public void networkErrorsEndInOwn500AfterMaxRetry() throws IOException {
        assertEquals(500, call(3).code());
        assertEquals(4, hosts.size());
    }
}
