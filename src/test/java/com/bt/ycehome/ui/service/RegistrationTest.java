package com.bt.ycehome.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.model.certification.UserLevelModel;
import com.bt.ycehome.ui.util.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** Registering an account over the user_ip XML service: the code sent to the phone is what registers it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistrationTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registerWithTheSentCodeThenQueryLevel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // user_ip as the splash screen stores it from the config's ws_yd
        context.getSharedPreferences("setForm", Context.MODE_PRIVATE).edit()
                .putString("user_ip", "http://127.0.0.1:" + StubServer.PORT + "/ycyd364/Service.asmx").commit();
        AccountService2 accounts = RetrofitClient.createServiceWithIp(context, AccountService2.class);
        String id = "110101199003071234", phone = "13800000001";

        BaseModel sent = accounts.sendRegisterCode("APP", "sign", id, phone).execute().body();
        assertEquals(1, sent.getFlag().getSucessFlag());
        String code = server.lastCode(phone);
        assertNotNull(code);

        BaseModel wrong = accounts.register("APP", "sign", "张三", id, "secret1", phone, "",
                code.equals("000000") ? "111111" : "000000", "", "").execute().body();
        assertEquals(0, wrong.getFlag().getSucessFlag());
        BaseModel registered = accounts.register("APP", "sign", "张三", id, "secret1", phone, "", code, "", "")
                .execute().body();
        assertEquals(registered.getFlag().getError(), 1, registered.getFlag().getSucessFlag());

        ApiService api = RetrofitClient.createServiceWithIp(context, ApiService.class);
        UserLevelModel level = api.getUserLevel("APP", "sign", id, "secret1").execute().body();
        assertEquals(1, level.getFlag().getSucessFlag());
        assertEquals(1, level.getUserLevel().getUserlevel());
    }
}
