/*
 * Shows a four-column grid of menu entries for the tab that the hosting MainActivity reports, read
 * from the JSON kept under "tabInfo" in the "setForm" preferences, and routes each tap by
 * inspecting the entry's "url" text and its "pwd" flag. A tap may open the login screen, a WeChat
 * mini program through launchMiniProgram, or the loan SDK, which is reached after an asynchronous
 * user-level lookup in requestLoanLevel when the user is logged in. It may also open a native
 * screen (complaints, video list, face check), or fall through to NormalActivity with the url and
 * title. Login state is the isLoggedKey boolean in the same preferences, and the loan and face
 * branches record their entry point under comeFromKey before leaving.
 */
package com.bt.ycehome.ui.modules.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.fragment.TouchBlockFragment;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.certification.UserLevelModel;
import com.bt.ycehome.ui.modules.complaint.ComplaintHomeTab;
import com.bt.ycehome.ui.modules.lksp.LkspListActivity;
import com.bt.ycehome.ui.modules.login.LoginActivity;
import com.bt.ycehome.ui.modules.normal.NormalActivity;
import com.bt.ycehome.ui.modules.setting.certification.middle.MiddleCertificationHomeActivity;
import com.bt.ycehome.ui.service.ApiService;
import com.bt.ycehome.ui.util.CommonUtil;
import com.bt.ycehome.ui.util.JsonUtil;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.bt.ycehome.ui.util.StringCipher;
import com.bt.ycehome.ui.util.adapter.MenuAdapter;
import com.bt.ycehome.ui.util.adapter.SpacingItemDecoration;
import com.bramevan.loan.sdk.LoanLauncher;
import com.cytalin.liveness.sample.SampleStartActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import es.dmoral.toasty.Toasty;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainTabFragment extends TouchBlockFragment {
    private RecyclerView menuView;
    /**
     * Entries for the selected tab, indexed by the same positions the adapter reports to
     * onMenuItemClick; stays null when no tabInfo is stored.
     */
    private List<HashMap<String, Object>> menuItems;
    private MenuAdapter menuAdapter;
    /**
     * Stays zero; it is only passed as the request code of the storage permission request.
     */
    private int requestCode = 0;
    private Context context;
    private SharedPreferences prefs;
    /**
     * Captured at attach time so the loan SDK can be launched from inside the network callback as
     * well as from the click handler.
     */
    private Activity activity;
    /**
     * Copied from MainActivity in onCreateView; onResume refreshes the grid only when it equals
     * "1".
     */
    public String selectedTab;

    public static MainTabFragment newInstance() {
        return new MainTabFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_main_tab_content, container, false);
        context = getContext();
        // This preference file supplies tabInfo, the login flag, and the stored sfzhm, xm, phoneNO
        // and pwd values read by the handlers below.
        prefs = context.getSharedPreferences("setForm", Context.MODE_PRIVATE);
        menuView = rootView.findViewById(R.id.grid_view_menu);
        menuView.setHasFixedSize(true);
        int spacingInPixels = 1;
        menuView.addItemDecoration(new SpacingItemDecoration(spacingInPixels));
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        menuView.setLayoutManager(layoutManager);
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        selectedTab = ((MainActivity) getActivity()).getCurrentTab();
        String tabInfo = prefs.getString("tabInfo", "");
        // With no stored tabInfo, menuItems and menuAdapter stay null, so the grid stays empty and
        // no click listener is set.
        if (!tabInfo.equals("")) {
            menuItems = JsonUtil.filterMenuByTab(tabInfo, selectedTab);
            // The adapter is attached only when storage write access is already granted or the
            // platform predates runtime permissions; otherwise the permission request is issued
            // and the adapter stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int writeExternalStorage = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (writeExternalStorage == PackageManager.PERMISSION_DENIED) {
                    // 没有用户权限，向用户申请权限
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
                    requestPermissions(permissions, requestCode);
                } else {
                    menuAdapter = new MenuAdapter(menuItems);
                    menuView.setAdapter(menuAdapter);
                }
            } else {
                menuAdapter = new MenuAdapter(menuItems);
                menuView.setAdapter(menuAdapter);
            }
        }
        if (menuAdapter == null) {
            return rootView;
        }
        menuAdapter.setItemClickListener((view, position) -> onMenuItemClick(view,position));
        return rootView;
    }

    private void onMenuItemClick(View view, int position) {
        // Every entry must hold a non-null "url", and later branches also need "pwd" and "title",
        // or toString throws NullPointerException.
        HashMap<String, Object> item = menuItems.get(position);
        String url = item.get("url").toString();
        // Mini-program entries are handled before "pwd" is read, so their flag is ignored; a url
        // containing the text sfzhm requires login, and each occurrence is replaced by the stored
        // value under that key.
        if (url.contains("type=mini")) {
            boolean needAuth = url.contains("sfzhm");
            if (needAuth) {
                if (isLoggedIn()) {
                    url = url.replace("sfzhm", prefs.getString("sfzhm", ""));
                } else {
                    Toasty.info(context, "").show();
                    startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
            }
            HashMap<String, String> urlMap = new HashMap<>();
            CommonUtil.parseUrlParams(url, urlMap);
            // The "un" parameter names the target mini program; a missing "path" becomes empty so
            // the request opens its default page.
            String miniId = urlMap.get("un");
            String path = urlMap.get("path");
            if (path == null) {
                path = "";
            }
            launchMiniProgram(miniId, path);
            return;
        }
        // Loan entries write "loan" to comeFromKey before choosing among three outcomes: pwd "1"
        // while logged out opens login, any logged-in user goes through requestLoanLevel, and a
        // logged-out user with any other flag launches the SDK directly.
        if (url.contains("type=daikuan")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PrefKeys.comeFromKey, "loan");
            editor.apply();
            String needAuth = item.get("pwd").toString();
            if (needAuth.equals("1") && !isLoggedIn()) {
                    Toasty.warning(context, "").show();
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
            } else if (isLoggedIn()) {
                requestLoanLevel();
            } else {
                // Builds the same keys as requestLoanLevel without reading any stored user data; a
                // JSON or SDK exception is only printed, leaving the tap without effect.
                try {
                    JSONObject json = new JSONObject();
                    String name = StringCipher.encode("", AppPaths.fallbackCode);
                    String phone = StringCipher.encode("", AppPaths.fallbackCode);
                    String idCard = StringCipher.encode("", AppPaths.fallbackCode);
                    String uId = StringCipher.encode("", AppPaths.fallbackCode);
                    String serverUrl = "http://203.0.113.10:8083/app/views/mine.html";
                    json.put("name", name);
                    json.put("phone", phone);
                    json.put("idCard", idCard);
                    json.put("uId", uId);
                    json.put("serverUrl", serverUrl);
                    json.put("authStatus", StringCipher.encode("", AppPaths.fallbackCode));
                    Log.i("ddd--loan", json.toString());
                    LoanLauncher.launchCrossActivity(activity, json, LoginActivity.class.getName(), MiddleCertificationHomeActivity.class.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        // From here on, only entries flagged "1" demand login.
        String needAuth = item.get("pwd").toString();
        if (needAuth.equals("1")) {
            if (!isLoggedIn()) {
                Toasty.warning(context, "").show();
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                startActivity(intent);
                return;
            }
        }
        // An empty url stops only after the login check, so a logged-out user is still sent to
        // login.
        if (url.equals("")) {
            return;
        }
        // native screens and the login-bound mini program are only offered for entries flagged with "1"
        if (needAuth.equals("1")) {
            // Branches are tested in order and the first match wins; "12319" must match exactly,
            // while the others only need to appear in the url.
            if (url.equals("12319")) {
                Intent intent = new Intent();
                intent.setClass(context, ComplaintHomeTab.class);
                startActivity(intent);
                return;
            }
            if (url.contains("Traffic_video")) {
                Intent intent = new Intent();
                intent.setClass(context, LkspListActivity.class);
                startActivity(intent);
                return;
            }
            if (url.contains("operType=face_recognition")) {
                String urlKey = "return_url=";
                // Takes everything after the first "return_url=": for
                // "x?operType=face_recognition&return_url=abc" it stores "abc"; when the key is
                // absent, indexOf gives -1 and the substring starts at index 10.
                String returnUrl = url.substring(url.indexOf(urlKey) + urlKey.length());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(PrefKeys.comeFromKey, PrefKeys.webviewFaceKey);
                editor.putString(PrefKeys.webviewFaceReturnUrlKey, returnUrl);
                editor.apply();
                Intent intent = new Intent(context, SampleStartActivity.class);
                startActivity(intent);
                return;
            }
            boolean miniProgram = url.contains("type=YJT");
            if (miniProgram) {
                if (isLoggedIn()) {
                    String idCard = prefs.getString("sfzhm", "");
                    // The stored sfzhm value is embedded as the idcard query value of the mini
                    // program path.
                    String path = "pages/index?idcard=" + idCard + "&from=smej";
                    String miniProgramId = "gh_ba040190ed76";
                    launchMiniProgram(miniProgramId, path);
                } else {
                    Toasty.info(context, "").show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
                return;
            }
        }
        // Checked for every entry whatever its flag, and opened with an empty path.
        boolean miniProgram = url.contains("type=SHCE");
        if (miniProgram) {
            String miniProgramId = "gh_627ec1a6c212";
            String path = "";
            launchMiniProgram(miniProgramId, path);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, NormalActivity.class);
        // The entry's own "url" and "title" are passed; by this point url has not been modified,
        // so both values are the stored ones.
        intent.putExtra("url",item.get("url").toString());
        intent.putExtra("title",item.get("title").toString());
        startActivity(intent);


    }

    private void launchMiniProgram(String miniProId, String path) {
        String appId = "YOUR_WECHAT_APP_ID";
        // The API object is recreated on every launch and stored in the application-wide field,
        // replacing any earlier instance.
        MyApplication.wxApi = WXAPIFactory.createWXAPI(context, appId);
        if (MyApplication.wxApi == null || !CommonUtil.isWeChatInstalled(context)) {
            Toasty.warning(context, "").show();
        } else {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = miniProId;
            req.path = path;
            // Always requests the release build of the mini program.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            MyApplication.wxApi.sendReq(req);
        }
    }

    private boolean isLoggedIn() {
        // Reads the preferences afresh on each call, so a login finished in another screen is seen
        // when the user comes back.
        SharedPreferences prefs = context.getSharedPreferences("setForm", Context.MODE_PRIVATE);
        return prefs.getBoolean(PrefKeys.isLoggedKey, false);
    }

    private void requestLoanLevel() {
        ApiService api = RetrofitClient.createServiceWithIp(context, ApiService.class);
        String uuid = prefs.getString("sfzhm", "");
        String accessToken = prefs.getString("pwd", "");
        // The request is signed from the stored sfzhm, which is also sent as the uuid, while the
        // stored "pwd" value serves as the access token.
        SignBuilder signBuilder = new SignBuilder("" + uuid + "");
        api.getUserLevel("", signBuilder.build(), uuid, accessToken).enqueue(new Callback<UserLevelModel>() {
            @Override
            public void onResponse(Call<UserLevelModel> call, Response<UserLevelModel> response) {
                // A response without a body is dropped silently, so the loan SDK is not opened.
                UserLevelModel body = response.body();
                if (body != null) {
                    try {
                        JSONObject json = new JSONObject();
                        String name = prefs.getString("xm", "");
                        String phone = prefs.getString("phoneNO", "");
                        String idCard = prefs.getString("sfzhm", "");
                        // A missing user level throws NullPointerException here, which the catch
                        // below only prints.
                        String certStatus = "" + body.getUserLevel().getUserlevel();
                        json.put("name", StringCipher.encode(name, AppPaths.fallbackCode));
                        json.put("phone", StringCipher.encode(phone, AppPaths.fallbackCode));
                        json.put("idCard", StringCipher.encode(idCard, AppPaths.fallbackCode));
                        // The identity number fills both idCard and uId, and every value is
                        // encoded with the same fallbackCode key.
                        json.put("uId", StringCipher.encode(idCard, AppPaths.fallbackCode));
                        String serverUrl = "http://203.0.113.10:8083/app/views/mine.html";
                        json.put("serverUrl", serverUrl);
                        json.put("authStatus", StringCipher.encode(certStatus, AppPaths.fallbackCode));
                        Log.i("ddd--loan", json.toString());
                        LoanLauncher.launchCrossActivity(activity, json, LoginActivity.class.getName(), MiddleCertificationHomeActivity.class.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserLevelModel> call, Throwable t) {
                Logger.e(t,"");
                // Network failures are logged and surfaced as the operatorError string without a
                // retry.
                Toasty.info(context, getString(R.string.operatorError)).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (selectedTab == null) {
            return;
        }
        if (!selectedTab.equals("1")) {
            return;
        }
        if (menuAdapter == null) {
            return;
        }
        // Rebinds the existing menuItems only; tabInfo is not re-read, so preference changes made
        // since onCreateView do not appear.
        menuAdapter.notifyDataSetChanged();
    }
}
