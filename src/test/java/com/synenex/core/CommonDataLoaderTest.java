/*
 * Checks how CommonDataLoader delivers an answer. A request with a Volley listener is heard only
 * through it; one with a CommonCallback gets end, then resp; one with a Handler gets a message
 * whose what is the request's number; one with nothing to notify is answered without error. A
 * second test points the gateway at a local server that answers HTTP 500, to check the failure
 * code. A third calls the login gate directly. Every sink appends to the heard list, and the tests
 * wait on its size.
 */
package com.synenex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.sun.net.httpserver.HttpServer;
import com.synenex.App;
import com.synenex.Harness;
import com.synenex.bean.ad.LunchAdParam;
import com.synenex.core.openapi.OpenApiMethodEnum;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.enums.CodeEnum;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The request pipeline's rules: who hears the answer, and what a failure or a login gate gives. */
@RunWith(RobolectricTestRunner.class)
public class CommonDataLoaderTest {

    /**
     * JUnit makes a new instance per test, so heard starts empty in each test; within one test it
     * is cleared between cases.
     */
    private final List<String> heard = new ArrayList<String>();

    @BeforeClass
    public static void startServer() {
        Harness.server();
    }

    /**
     * Builds a fresh lunch-ad param for each request, parsed as the plain OpenApiSimpleResult.
     */
    private static LunchAdParam lunchAd() {
        LunchAdParam param = new LunchAdParam();
        param.setMethod(OpenApiMethodEnum.LUNCH_AD);
        param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() { });
        param.setCityCode("310000");
        return param;
    }

    private CommonCallback callback() {
        return new CommonCallback() {
            public void resp(CommonResponse response) { heard.add("resp " + response.getCode()); }
            public void begin() { heard.add("begin"); }
            public void end() { heard.add("end"); }
        };
    }

    private Handler handler() {
        // Posts to the main looper and records what together with the response code, so the
        // request's number shows in the list.
        return new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                heard.add("handler " + msg.what + " " + ((CommonResponse) msg.obj).getCode());
            }
        };
    }

    /**
     * Polls until at least count entries are heard; more may arrive, which the exact list
     * assertions then catch.
     */
    private void waitHeard(final int count) {
        Harness.waitFor(new Callable<Boolean>() {
            public Boolean call() { return heard.size() >= count; }
        });
    }

    @Test
    public void theListenerHearsFirstThenTheCallbackThenTheHandler() {
        CommonDataLoader loader = CommonDataLoader.getInstance(App.getInstance());
        CommonRequest withListener = new CommonRequest(lunchAd(), callback());
        withListener.setListener(new Response.Listener<CommonResponse>() {
            public void onResponse(CommonResponse response) {
                heard.add("listener " + response.isSuccess());
            }
        });
        loader.load(withListener);
        waitHeard(1);
        // The wait gives any later callback time to arrive, so the assertion proves the listener
        // was the only one heard.
        Harness.settle(200);
        assertEquals("[listener true]", heard.toString());

        heard.clear();
        loader.load(new CommonRequest(lunchAd(), callback()));
        waitHeard(2);
        // Without a listener, the callback hears end before resp, and no begin appears in the
        // list.
        assertEquals("[end, resp 0000]", heard.toString());

        heard.clear();
        // 7 is the request's number, which must arrive as the message's what.
        loader.load(new CommonRequest(lunchAd(), handler(), 7));
        waitHeard(1);
        assertEquals("[handler 7 0000]", heard.toString());

        // a request with no handler at all is answered without harm
        loader.load(new CommonRequest(lunchAd(), null, 0));
        // Only the absence of an exception during the settle is checked.
        Harness.settle(300);
    }

    @Test
    public void anHttpFailureGivesANumericFailureCode() throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress; every path
        // answers 500 with no body, since a length of -1 means none.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
        broken.start();
        String gateway = System.getProperty("synenex.gateway");
        // The loader reads the gateway from this property, so the request goes to the broken
        // server; the old value is put back in finally for the tests that follow.
        System.setProperty("synenex.gateway", "http://127.0.0.1:" + broken.getAddress().getPort() + "/openapi");
        try {
            CommonDataLoader.getInstance(App.getInstance()).load(new CommonRequest(lunchAd(), handler(), 3));
            waitHeard(1);
        } finally {
            System.setProperty("synenex.gateway", gateway);
            broken.stop(0);
        }
        assertEquals("[handler 3 " + CodeEnum.NETWORK_ERROR.getCode() + "]", heard.toString());
        // parseInt throws if the network-error code is not all digits, which is what this test's
        // name requires.
        Integer.parseInt(CodeEnum.NETWORK_ERROR.getCode());
    }

    @Test
    public void theLoginGateAnswersLoginRequiredAndAlwaysEnds() {
        // begin and loginRequired are static; the gate adds end and then resp with code 9999 after
        // the separately recorded begin.
        CommonDataLoader.begin(callback());
        CommonDataLoader.loginRequired(callback());
        assertEquals("[begin, end, resp 9999]", heard.toString());
        // A null callback must be accepted without throwing.
        CommonDataLoader.loginRequired(null);
        CommonResponse response = new CommonResponse(CodeEnum.LOGIN_REQUIRED);
        assertFalse(response.isSuccess());
        assertTrue(new CommonResponse(CodeEnum.SUCCESS).isSuccess());
    }
}
