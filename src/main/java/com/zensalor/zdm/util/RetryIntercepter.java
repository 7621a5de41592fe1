/*
 * Sends each request to one host from a fixed list of five and retries on the next host while the
 * response is not 2xx, up to maxRetry extra attempts. A request that throws is turned into a
 * synthetic 500 response so that it enters the same retry loop. The counter that picks the host
 * lives in the interceptor and is shared by every request, so a later request starts on the host
 * where earlier retries stopped.
 */
package com.zensalor.zdm.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 如果response不成功(譬如response.code=503)，则轮换到下一个地址重试，直至成功或达到最大重试次数。
 * 这个重试是针对4xx或5xx的重试。
 */
public class RetryIntercepter implements Interceptor {

    /**
     * Zero or a negative value means the loop never runs, so only the first attempt is made.
     */
    public int maxRetry;
    /**
     * Never reset, so the chosen host carries over from one request to the next.
     */
    private AtomicInteger retryNum = new AtomicInteger();

    private ArrayList<String> urls;

    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
        urls = new ArrayList<>();
        urls.add("http://cms1.dataoke.com/");
        urls.add("http://cms2.dataoke.com/");
        urls.add("http://cms3.dataoke.com/");
        urls.add("http://cms4.dataoke.com/");
        urls.add("http://cms5.dataoke.com/");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The index wraps over the five hosts with retryNum % 5, so retryNum 7 selects the third
        // host. Only the host is replaced; path and query are kept.
        Request request = withHost(chain, retryNum.get());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // 在请求出错后既网络本身问题上才会进入catch，而非请求成功但是返回值code!=200
            // 此处手动创建了response，使其进入下方的重试
            response = new Response.
                    Builder().
                    code(500).       //状态码
                    request(request).
                    protocol(Protocol.HTTP_1_0). //随便设置
                    addHeader("content-type", "application/json")   //随便设置
                    .body(ResponseBody.create(MediaType.parse("application/json"), ""))
                    .build();
        }
        // This loop allows at most maxRetry further attempts. A successful response ends it early.
        int tries = 0;
        while (response != null && !response.isSuccessful() && tries < maxRetry) {
            tries++;
            try {
                // The counter is incremented before the host is chosen, so the first retry never
                // reuses the host of the previous attempt.
                Response next = chain.proceed(withHost(chain, retryNum.incrementAndGet()));
                // The old response is closed only after a new one arrives; if the retry throws,
                // the old response is kept and may be returned.
                response.close();
                response = next;
            } catch (Exception e) {
                // 出错时保留上一次的response
            }
        }
        return response;
    }

    private Request withHost(Chain chain, int index) {
        // The base is always the chain's original request, so scheme and port come from it and
        // only the host is swapped.
        HttpUrl url = chain.request().url().newBuilder().host(HttpUrl.parse(urls.get(index % urls.size())).host()).build();
        return chain.request().newBuilder().url(url).build();
    }
}
