/*
 * Shows the outcome of a liveness check and, once the user confirms, sends the first returned
 * image to the server for a face comparison. onCreate reads the static resultJson into pass flags,
 * formatted scores and two bitmaps. Any failed flag or unreadable JSON selects the failure layout,
 * which offers retry and return buttons instead of the finish button. The "comeFrom" value in the
 * "setForm" preferences, written by the screen that started the check, decides which request
 * startComparison sends and where the callback navigates afterwards. The callbacks dismiss the
 * progress dialog that onClick stores in progressDialog.
 */
package com.bt.ycehome.ui.modules.setting.certification.senior;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.model.certification.PasswordCertificationModel;
import com.bt.ycehome.ui.modules.login.ForgetPasswordActivity;
import com.bt.ycehome.ui.modules.normal.NormalActivity;
import com.bt.ycehome.ui.modules.setting.certification.manager.ActivationActivity;
import com.bt.ycehome.ui.modules.setting.certification.manager.SignRebackActivity;
import com.bt.ycehome.ui.service.AccountService;
import com.bt.ycehome.ui.service.ApiService;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.bt.ycehome.ui.util.dialog.ProgressDialogHelper;
import com.cytalin.libcommon.utility.LogUtil;
import com.cytalin.liveness.sample.SampleStartActivity;
import com.cytalin.liveness.sample.utils.SampleScreenDisplayHelper;

import es.dmoral.toasty.Toasty;

import java.text.DecimalFormat;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaaSResultActivity extends Activity implements OnClickListener {

    public static final String TAG = "SaaSResultActivity";

    /**
     * 原始的JSON结果
     */
    public static String resultJson = null;
    /**
     * Bound by ButterKnife in onCreate, after setContentView; both result layouts must contain
     * these ids, because a required binding fails when an id is absent.
     */
    @BindView(R.id.step11)
    TextView step11;
    @BindView(R.id.step21)
    TextView step21;
    @BindView(R.id.step3_layout)
    LinearLayout step3Layout;

    private static final String[] checkItemNames = {"大礼包照片是否同一个人", // 是否同一人
            "是否通过防屏幕拍摄", // 是否通过防屏幕拍摄
            "是否通过防照片翻拍", // 是否通过防照片翻拍
            "是否通过防眼部遮挡", // 是否通过防眼部遮挡
            "是否通过防孔洞面具", // 是否通过防孔洞面具
    };

    /**
     * Index i pairs with flagKeys[i]. This array is one entry shorter, so the last flag has no
     * score.
     */
    private String[] scoreKeys = new String[]{// 加载分数
            "is_anti_screen_check_score", // 防双屏分数
            "is_anti_picture_check_score", // 防翻拍分数
    };

    /**
     * Each key is read with getBoolean from query_image_package_result. A missing or non-boolean
     * key throws JSONException, which marks the result as failed.
     */
    private String[] flagKeys = new String[]{// json中的键，其对应检测的结果
            "is_same_person", // 是否同一人
            "is_anti_screen_check_passed", // 是否通过防屏幕拍摄
            "is_anti_picture_check_passed", // 是否通过防照片翻拍
    };

    /**
     * Sized from the field initializers before onCreate can reassign the key arrays, so any
     * replacement arrays must keep the same lengths.
     */
    private boolean[] flagValues = new boolean[flagKeys.length];
    private String[] scoreTexts = new String[scoreKeys.length];
    /**
     * Index 0 holds the first decoded image, whose Base64 text is also kept in idImageBase64 for
     * upload; index 1 holds the second. Both stay null when the images cannot be read.
     */
    private Bitmap[] bitmaps = new Bitmap[2];
    private ImageView closeImage;
    private ImageView openImage;
    private Button returnButton;
    private Button retryButton;
    private Button finishButton;
    private Context context;
    private ProgressDialog progressDialog;
    private ApiService apiService;
    private SharedPreferences preferences;
    /**
     * True when any flag is false or the JSON could not be read. It selects the failure layout in
     * chooseLayout and the retry/return buttons in initViews.
     */
    private boolean hasFailedFlag = false;
    private boolean signReback;
    private String comeFrom;
    Dialog dialog;
    /**
     * Attempt counter loaded from faceCheckNumKey, incremented for each senior request and sent as
     * num. It is saved back after a response.
     */
    public int retryCount;
    private String idImageBase64;

    /**
     * Set when the result object or its images cannot be read; onCreate folds it into
     * hasFailedFlag.
     */
    private boolean jsonError = false;

    /**
     * Not reassigned in this class, so the finish button always starts a comparison; the
     * ActivationActivity branch runs only for value 2.
     */
    private int mode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences and the result JSON are read before any layout is set, because comeFrom and
        // the parsed flags decide which layout is inflated.
        preferences = getSharedPreferences("setForm", Context.MODE_PRIVATE);
        comeFrom = preferences.getString("comeFrom", "");
        MyApplication.addActivity(this);
        if (comeFrom.equals(PrefKeys.webviewFaceKey)) {
            scoreKeys = new String[]{// 加载分数
                    "is_anti_screen_check_score", // 防双屏分数
                    "is_anti_picture_check_score", // 防翻拍分数
            };
            flagKeys = new String[]{// json中的键，其对应检测的结果
                    "is_same_person", // 是否同一人
                    "is_anti_screen_check_passed", // 是否通过防屏幕拍摄
                    "is_anti_picture_check_passed", // 是否通过防照片翻拍
            };
        }
        try {
            // Throws JSONException when resultJson is not an object or lacks
            // query_image_package_result; the catch below turns that into jsonError.
            JSONObject flagJson = new JSONObject(
                    resultJson).getJSONObject("query_image_package_result");
            for (int i = 0; i < flagKeys.length; ++i) {
                flagValues[i] = flagJson.getBoolean(flagKeys[i]);
                if (!flagValues[i])
                    hasFailedFlag = true;
                // With three flags and two score keys, i reaches 2 only on the last flag.
                // DecimalFormat("#.#####") keeps at most five decimals, e.g. a score of 0.1234567
                // becomes "0.12346".
                if (i == scoreKeys.length) { // 最后一项没有对应的分数
                    continue;
                }
                scoreTexts[i] = new DecimalFormat("#.#####")
                        .format(flagJson.getDouble(scoreKeys[i]));
            }

            JSONArray images = flagJson.getJSONArray("query_image_contents");
            // At least two images are required; fewer counts as a JSON error even when every flag
            // passed.
            if (images != null && images.length() >= 2) {
                String idverifyImage = (String) images.get(0);
                byte[] idverifyDecodeString = Base64.decode(idverifyImage, Base64.NO_WRAP);
                bitmaps[0] = BitmapFactory.decodeByteArray(idverifyDecodeString, 0,
                        idverifyDecodeString.length);
                // Only the first image, still as Base64 text, is kept for the comparison requests;
                // sfz_img2 is always sent empty.
                idImageBase64 = idverifyImage;
                byte[] previewDecodeString = Base64
                        .decode((String) images.get(1), Base64.NO_WRAP);
                bitmaps[1] = BitmapFactory.decodeByteArray(previewDecodeString, 0,
                        previewDecodeString.length);
            } else {
                jsonError = true;
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, e.toString());
            jsonError = true;
        }
        // Folding the parse error into hasFailedFlag means a malformed result always shows the
        // failure layout.
        hasFailedFlag |= jsonError;
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LogUtil.e(TAG, "setContentView");
        setContentView(chooseLayout());

        // ButterKnife needs the inflated layout, so binding follows setContentView.
        ButterKnife.bind(this);
        context = this;
        LogUtil.e(TAG, "after setContentView");
        preferences = getSharedPreferences("setForm", Context.MODE_PRIVATE);
        initViews();
        // Shared by checkWebviewFace and checkSeniorFace; verifyIdentity builds its own
        // AccountService instead.
        apiService = RetrofitClient.createServiceWithIp(context, ApiService.class);
    }

    /**
     * Posts the first result image with the given sfzhm to faceCertification. startComparison
     * passes type "1" for the forget-password path and "2" for the sign-back path.
     */
    private void verifyIdentity(String sfzhm, String type) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("sfzhm", sfzhm);
        formBuilder.add("method", "face_method");
        formBuilder.add("sfz_img1", idImageBase64);
        formBuilder.add("sfz_img2", "");
        formBuilder.add("type", type);
        FormBody body = formBuilder.build();
        AccountService service = RetrofitClient.createServiceWithIp(context, AccountService.class);
        service.faceCertification(body).enqueue(new Callback<PasswordCertificationModel>() {
            @Override
            public void onResponse(Call<PasswordCertificationModel> call, Response<PasswordCertificationModel> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                finishButton.setEnabled(true);
                PasswordCertificationModel model = response.body();
                if (model != null) {
                    // A success flag of 1 turns step21 green and opens the next screen for the
                    // sign-back or forget-password path. The activity then closes, even when
                    // neither path matches.
                    if (model.getFlag().getSucessFlag() == 1) {
                        step21.setBackground(getResources().getDrawable(R.drawable.circle_green));
                        if (comeFrom.equals(PrefKeys.signBackKey)) {
                            Intent intent = new Intent();
                            intent.setClass(context, SignRebackActivity.class);
                            startActivity(intent);
                        } else if (comeFrom.equals(PrefKeys.forgetPasswordKey)) {
                            startActivity(new Intent(context, ForgetPasswordActivity.class));
                        }
                        finish();
                    } else {
                        // On a failed comparison, the forget-password path offers either a manual
                        // recovery page taken from return_url or a new liveness check. Other paths
                        // only show the server's error text.
                        if (comeFrom.equals(PrefKeys.forgetPasswordKey)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("提示")
                                    .setMessage("人脸比对识别失败,是否通过人工方式找回密码？")
                                    .setPositiveButton("人工方式找回", (dialog, which) -> {
                                        String manualRecoverUrl = preferences.getString("return_url", "");
                                        Log.i("ddd", manualRecoverUrl);
                                        Intent intent = new Intent();
                                        intent.setClass(context, NormalActivity.class);
                                        intent.putExtra("url", manualRecoverUrl);
                                        startActivity(intent);
                                        finish();
                                    }).setNegativeButton("再试一次", (dialog, which) -> {
                                Intent intent = new Intent(context, SampleStartActivity.class);
                                startActivity(intent);
                                finish();
                            }).create().show();
                        } else {
                            Toasty.warning(SaaSResultActivity.this, model.getFlag().getError()).show();
                        }
                    }
                }
            }

            // A transport failure leaves the activity open with the finish button re-enabled, so
            // the user can send the request again.
            @Override
            public void onFailure(Call<PasswordCertificationModel> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                finishButton.setEnabled(true);
                Toasty.warning(SaaSResultActivity.this, getString(R.string.operatorError)).show();
            }
        });
    }

    /**
     * Only landscape tablets are treated specially: they are locked to landscape. Otherwise the
     * layout depends on hasFailedFlag alone. For example, a portrait phone with hasFailedFlag
     * false gets acivity_saas_result. An orientation value matching neither case returns -1.
     */
    private int chooseLayout() {
        LogUtil.e(TAG, "choose layout");
        int layoutId = -1;
        switch (SampleScreenDisplayHelper.getFixedOrientation(this)) {
            case PORTRAIT:
                if (SampleScreenDisplayHelper.ifThisIsPhone(this) && hasFailedFlag) {
                    layoutId = R.layout.activity_assa_result_fail;
                    break;
                } else if (hasFailedFlag) {
                    layoutId = R.layout.activity_assa_result_fail;
                    break;
                } else if (SampleScreenDisplayHelper.ifThisIsPhone(this)) {
                    layoutId = R.layout.acivity_saas_result;
                    break;
                }

                layoutId = R.layout.acivity_saas_result;
                break;
            case LANDSCAPE:
                if (SampleScreenDisplayHelper.ifThisIsPhone(this)) {
                    if (hasFailedFlag) {
                        layoutId = R.layout.activity_assa_result_fail;
                        break;
                    }
                    layoutId = R.layout.acivity_saas_result;
                    break;
                }
                // Fixes the orientation of non-phone devices in landscape before the layout is
                // inflated.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (hasFailedFlag) {
                    layoutId = R.layout.activity_assa_result_fail;
                    break;
                }
                layoutId = R.layout.acivity_saas_result;
                break;
            default:
                break;
        }
        return layoutId;
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        closeImage = (ImageView) findViewById(R.id.cytalin_liveness_result_close);
        openImage = (ImageView) findViewById(R.id.cytalin_liveness_result_open);
        // 检测成功，只有结束按钮
        Button button;
        // Only the buttons of the chosen layout are looked up: the failure layout's retry and
        // return, or the success layout's finish. The other button fields stay null.
        if (hasFailedFlag) {
            retryButton = (Button) findViewById(R.id.cytalin_liveness_saas_result_retry);
            returnButton = (Button) findViewById(R.id.cytalin_liveness_saas_result_return);
            retryButton.setOnClickListener(this);
            button = returnButton;
        } else {
            finishButton = (Button) findViewById(R.id.cytalin_liveness_saas_result_finish);
            button = finishButton;
        }
        button.setOnClickListener(this);
        closeImage.setImageBitmap(bitmaps[0]);
        openImage.setImageBitmap(bitmaps[1]);
        // step11 is green on every result screen, marking the first step as done before any
        // comparison runs.
        step11.setBackground(getResources().getDrawable(R.drawable.circle_green));
        if (preferences != null) {
            signReback = preferences.getBoolean("signReback", false);
            comeFrom = preferences.getString("comeFrom", "");
            // comeFrom is read again here; the sign-back and forget-password entry paths, and any
            // pending signReback, hide the third step.
            if (signReback || comeFrom.equals("forget_password") || comeFrom.equals("signBack")) {
                step3Layout.setVisibility(View.GONE);
            }
        } else {
            Toasty.error(context, "mSharedPreferences is null").show();
        }
        step3Layout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed so that neither stays attached to the destroyed activity's
        // window.
        if (dialog != null) {
            dialog.dismiss();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.cytalin_liveness_saas_result_finish:
                // The dialog is kept in progressDialog so that callbacks and onDestroy can dismiss
                // it. Disabling finish blocks a second request while one is pending.
                if (mode == 1) {
                    progressDialog = ProgressDialogHelper.showProgressDialog(context, "正在比对。。。。");
                    finishButton.setEnabled(false);
                    startComparison();
                } else if (mode == 2) {
                    intent.setClass(this, ActivationActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.cytalin_liveness_saas_result_retry:
                // Retry restarts the liveness check, which produces a new resultJson for a new
                // instance of this screen.
                intent.setClass(this, SampleStartActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.cytalin_liveness_saas_result_return:
                finish();
                break;
        }
    }

    /**
     * Dispatches on comeFrom. The forget-password and sign-back paths go to verifyIdentity with
     * type 1 or 2, the web view path goes to checkWebviewFace, and every other value, including
     * "senior", goes to checkSeniorFace.
     */
    private void startComparison() {
        String sfzhm;
        String type;
        if (comeFrom.equals("forget_password")) {
            sfzhm = preferences.getString("sfz_fp", "");
            type = "1";
            verifyIdentity(sfzhm, type);
        } else if (comeFrom.equals(PrefKeys.signBackKey)) {
            sfzhm = preferences.getString("sfzhm", "");
            type = "2";
            verifyIdentity(sfzhm, type);
        } else if (comeFrom.equals(PrefKeys.webviewFaceKey)) {
            checkWebviewFace();
        } else {
            checkSeniorFace();
        }
    }

    /**
     * Sends the image with the card number and type stored by the web view entry. On any parsed
     * response it returns to NormalActivity with the stored return URL plus a success flag.
     */
    private void checkWebviewFace() {
        String loginId = "YOUR_LOGIN_ID";
        String sfzhm = preferences.getString(PrefKeys.webviewFaceIdCardKey, "");
        String type = preferences.getString(PrefKeys.webviewFaceTypeKey, "");
        // The login id, card number and a fixed string are concatenated into SignBuilder, and its
        // build() result is sent as loginPWD.
        SignBuilder builder = new SignBuilder(loginId + sfzhm + "YOUR_SIGN_SALT");
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("loginID", loginId);
        formBodyBuilder.add("loginPWD", builder.build());
        formBodyBuilder.add("sfzhm", sfzhm);
        formBodyBuilder.add("img", idImageBase64);
        formBodyBuilder.add("type", type);
        FormBody body = formBodyBuilder.build();
        apiService.webviewFaceCheck(body).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                BaseModel model = response.body();
                if (model != null) {
                    Toasty.info(context, model.getFlag().getError()).show();
                    String url = preferences.getString(PrefKeys.webviewFaceReturnUrlKey, "");
                    Intent intent = new Intent();
                    intent.setClass(context, NormalActivity.class);
                    String tempUrl;
                    // The flag is appended as a query parameter: "page.htm?a=1" becomes
                    // "page.htm?a=1&flag=1", and "page.htm" becomes "page.htm?flag=0" on failure.
                    if (url.contains("?")) {
                        tempUrl = url + "&";
                    } else {
                        tempUrl = url + "?";
                    }
                    if (model.getFlag().getSucessFlag() == 1)
                        tempUrl += "flag=1";
                    else
                        tempUrl += "flag=0";
                    intent.putExtra("url", tempUrl);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                finishButton.setEnabled(true);
                Toasty.warning(SaaSResultActivity.this, getString(R.string.operatorError)).show();
            }
        });
    }

    /**
     * Sends the senior comparison with the stored sfzhm, pwd and attempt number, signed the same
     * way as checkWebviewFace. The response updates the attempt counter and the faceSfz list, then
     * either closes every tracked activity (loan flow) or routes by comeFrom and closes this one.
     */
    private void checkSeniorFace() {
        String loginId = "YOUR_LOGIN_ID";
        String sfzhm = preferences.getString("sfzhm", "");
        String pwd = preferences.getString("pwd", "");
        SignBuilder builder = new SignBuilder(loginId + sfzhm + "YOUR_SIGN_SALT");
        // The stored count is incremented before sending, so the first attempt sends num=1.
        retryCount = preferences.getInt(PrefKeys.faceCheckNumKey, 0);
        retryCount++;
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("loginID", loginId);
        formBodyBuilder.add("loginPWD", builder.build());
        formBodyBuilder.add("sfzhm", sfzhm);
        formBodyBuilder.add("pwd", pwd);
        formBodyBuilder.add("method", "face_method");
        formBodyBuilder.add("num", retryCount + "");
        formBodyBuilder.add("sfz_img1", idImageBase64);
        formBodyBuilder.add("sfz_img2", "");
        FormBody body = formBodyBuilder.build();
        apiService.seniorFaceCheck(body).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                finishButton.setEnabled(true);
                BaseModel secondResultModel = response.body();
                if (secondResultModel != null) {
                    // The counter wraps after a response: a stored 3 is sent as 4 and saved as 0,
                    // so the next request sends num=1.
                    if (retryCount > 3) retryCount = 0;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt(PrefKeys.faceCheckNumKey, retryCount);
                    editor.apply();
                    Toasty.warning(SaaSResultActivity.this, secondResultModel.getFlag().getError()).show();
                    boolean isLoan = preferences.getBoolean(PrefKeys.isLoanKey, false);
                    Log.i("ddd", "close1");
                    // In the loan flow the flag is cleared first, so it applies to one comparison
                    // only. Then every activity registered with MyApplication is finished.
                    if (isLoan) {
                        SharedPreferences.Editor editor2 = preferences.edit();
                        editor2.putBoolean(PrefKeys.isLoanKey, false);
                        editor2.apply();
                        Log.i("ddd", "close2");
                        MyApplication.finishAllActivities();
                    } else {
                        Log.i("ddd", "close3");
                        if (secondResultModel.getFlag().getSucessFlag() == 1) {
                            step21.setBackground(getResources().getDrawable(R.drawable.circle_green));
                            // faceSfz accumulates comma-terminated card numbers that passed. A
                            // failure removes the number by plain text replacement and leaves its
                            // comma behind.
                            editor.putString("faceSfz", preferences.getString("faceSfz", "") + sfzhm + ",");
                            editor.apply();
                            if (comeFrom.equals("signBack")) {
                                Intent intent = new Intent();
                                intent.setClass(context, SignRebackActivity.class);
                                startActivity(intent);
                            } else if (comeFrom.equals(PrefKeys.webviewFaceKey)) {
                                String returnUrl = preferences.getString(PrefKeys.webviewFaceReturnUrlKey, "");
                                if (!returnUrl.contains("menu.htm")) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, NormalActivity.class);
                                    intent.putExtra("url", returnUrl);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            editor.putString("faceSfz", preferences.getString("faceSfz", "").replace(sfzhm, ""));
                            editor.apply();
                        }
                        finish();
                    }
                } else {
                    Toasty.warning(SaaSResultActivity.this, getString(R.string.operatorError)).show();
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                finishButton.setEnabled(true);
                Toasty.warning(SaaSResultActivity.this, getString(R.string.operatorError)).show();
                // A transport failure also removes this card number from faceSfz, but leaves the
                // attempt counter unchanged.
                String faceSfz = preferences.getString("faceSfz", "").replace(sfzhm, "");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("faceSfz", faceSfz);
                editor.apply();
            }
        });
    }
}
