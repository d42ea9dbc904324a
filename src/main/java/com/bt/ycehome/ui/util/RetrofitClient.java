/*
 * Builds Retrofit service proxies for four endpoints: a fixed main server, a base URL stored in
 * preferences, a caller-supplied base URL, and an OAuth endpoint taken from a system property with
 * a built-in default. Each create method rebuilds its Retrofit and OkHttp client on every call and
 * stores it in a static field. Each field therefore holds only the latest build, which is why each
 * create calls its init first. All clients use 60-second connect and read timeouts and, while
 * showlog is true, full-body HTTP logging.
 */
package com.bt.ycehome.ui.util;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RetrofitClient {

	/**
	 * While true, the BODY-level interceptor logs headers and full request and response bodies.
	 */
	private static boolean showlog = true;//是否显示网络访问log
	private static Retrofit mainRetrofit;
	private static Retrofit ipRetrofit;
	private static Retrofit dynamicRetrofit;
	private static Retrofit weixinRetrofit;

	//地址取自已保存的user_ip
	public static <S> S createServiceWithIp(Context context, Class<S> serviceClass) {
		// Rebuilding on each call picks up a changed user_ip at once, at the cost of a new
		// OkHttpClient per call.
		initIpRetrofit(context);
		return ipRetrofit.create(serviceClass);
	}

	public static <S> S createMainService(Class<S> serviceClass) {
		initMainRetrofit();
		return mainRetrofit.create(serviceClass);
	}

	//地址由调用方传入
	public static <S> S createServiceWithUrl(Class<S> serviceClass, String baseUrl) {
		// Replaces the previous dynamic instance. Proxies created earlier keep their own base URL,
		// and only new ones use this one.
		initDynamicRetrofit(baseUrl);
		return dynamicRetrofit.create(serviceClass);
	}

	public static void initMainRetrofit() {
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
		loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
		httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);

		if (showlog) {
			httpClientBuilder.addInterceptor(loggingInterceptor);
		}
		// Gson converter, so responses are parsed as JSON.
		mainRetrofit = new Retrofit.Builder()
				.baseUrl("http://203.0.113.10:8003/app/")
				.addConverterFactory(GsonConverterFactory.create())
				.client(httpClientBuilder.build())
				.build();
	}

	public static void initIpRetrofit(Context context) {
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
		loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
		httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);

		if (showlog) {
			httpClientBuilder.addInterceptor(loggingInterceptor);
		}
		// The "setForm" value must be a scheme-and-host URL, since "/" is appended so the base URL
		// ends in a slash as Retrofit requires.
		String userIp = context.getSharedPreferences("setForm", Context.MODE_PRIVATE).getString("user_ip", "");
		// Converters are tried in order: scalars take String and primitive bodies, and everything
		// else falls through to lenient XML parsing.
		ipRetrofit = new Retrofit.Builder()
				.baseUrl(userIp+"/")
				.addConverterFactory(ScalarsConverterFactory.create())
				.addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
				.client(httpClientBuilder.build())
				.build();
	}

	public static void initDynamicRetrofit(String baseUrl) {
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
		loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
		httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);

		if (showlog) {
			httpClientBuilder.addInterceptor(loggingInterceptor);
		}

		// A base URL with a path must end in "/", or Retrofit.Builder throws
		// IllegalArgumentException.
		dynamicRetrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(GsonConverterFactory.create())
				.client(httpClientBuilder.build())
				.build();
	}

	public static <S> S createWeixinService(Class<S> serviceClass) {
		initWeixinRetrofit();
		return weixinRetrofit.create(serviceClass);
	}

	public static void initWeixinRetrofit() {
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
		loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		// Logging is added before the timeouts here; the order does not change the built client.
		if (showlog) {
			httpClientBuilder.addInterceptor(loggingInterceptor);
		}
		httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
		httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);


		// Setting the wx.oauth.url system property overrides the default base URL.
		weixinRetrofit = new Retrofit.Builder()
				.baseUrl(System.getProperty("wx.oauth.url", "https://api.weixin.qq.com/sns/oauth2/"))
				.addConverterFactory(GsonConverterFactory.create())
				.client(httpClientBuilder.build())
				.build();
	}

}
