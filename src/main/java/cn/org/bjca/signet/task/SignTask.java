/*
 * Prepares a signing operation for one key. On a background thread it checks the key ID and the
 * app registration, reads the key state and fetches one of three kinds of server signing data,
 * chosen by the action code. On the main thread it then starts the matching signing step. A
 * progress dialog covers both phases and is dismissed before any follow-up starts. The follow-up
 * is one of three: a signing task using a stored temporary PIN, a PIN or no-PIN flow chosen by the
 * first fitting certificate policy, or, when no policy is stored, a flow chosen by the sign type
 * the server returned.
 */
package cn.org.bjca.signet.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.webkit.WebView;

import cn.org.bjca.signet.SettingsStore;
import cn.org.bjca.signet.SignetException;
import cn.org.bjca.signet.core.CertService;
import cn.org.bjca.signet.helper.bean.AppPolicy;
import cn.org.bjca.signet.helper.bean.CertPolicy;
import cn.org.bjca.signet.helper.bean.SignDataInfos;
import cn.org.bjca.signet.helper.protocol.AddSignDataJobResponse;
import cn.org.bjca.signet.helper.protocol.GetKeyStateResponse;
import cn.org.bjca.signet.helper.protocol.UserGetSignDataResponse;
import cn.org.bjca.signet.helper.protocol.UserSignInitResponse;
import cn.org.bjca.signet.helper.utils.AndroidUtils;
import cn.org.bjca.signet.helper.utils.DialogUtils;
import cn.org.bjca.signet.helper.utils.JsonUtils;
import cn.org.bjca.signet.helper.utils.StringUtils;
import cn.org.bjca.signet.main.SignLauncher;

import java.util.List;

@SuppressLint("NewApi")
public final class SignTask extends AsyncTask {
    private String appId;

    private String keyId;

    private String userId;

    /**
     * Hosts the progress dialog and the alerts, and is the context for every settings read and
     * every launched flow.
     */
    Activity activity;

    private ProgressDialog progressDialog;

    /**
     * Selects both the server call and the follow-up: 1001, 1002, 1004, 1008, 1009 and 1035 use
     * sign init, 1036 adds a sign data job, and any other value fetches sign data by user ID.
     */
    int actionCode;

    /**
     * When true, the certificate policy is not consulted and the temporary PIN path is taken.
     */
    private boolean skipCertCheck;

    /**
     * Only the response that belongs to the action code's group is set in a run and the other two
     * stay null, so onPostExecute must read the same one.
     */
    private UserGetSignDataResponse certResponse;

    private UserSignInitResponse signInitResponse;

    private AddSignDataJobResponse addJobResponse;

    /**
     * Copied from whichever response was fetched; when no app policy is stored it decides between
     * signing with a PIN and signing without one.
     */
    private String signType;

    private GetKeyStateResponse keyStateResponse;

    /**
     * Alert text for onPostExecute; it is set only for a locked key or a SignetException.
     */
    private String errorMsg;

    private List<SignDataInfos> signDataInfos;

    private String certOwner;

    private String certType;

    private String signAlgo;

    private String hashAlgo;

    /**
     * Group ID given to sign init; doInBackground replaces it with the user ID for action codes
     * 1001 and 1002.
     */
    private String signDataGroupId;

    private WebView webView;

    public SignTask(boolean skipCertCheck, String appId, Activity activity,
                    String keyId, String userId, int actionCode, WebView webView,
                    List<SignDataInfos> signDataInfos, String certOwner, String certType,
                    String signAlgo, String hashAlgo, String signDataGroupId) {
        this.appId = appId;
        this.keyId = keyId;
        this.userId = userId;
        this.actionCode = actionCode;
        this.activity = activity;
        this.webView = webView;
        this.skipCertCheck = skipCertCheck;
        this.signDataInfos = signDataInfos;
        this.certOwner = certOwner;
        this.certType = certType;
        this.signAlgo = signAlgo;
        this.hashAlgo = hashAlgo;
        this.signDataGroupId = signDataGroupId;
    }

    public SignTask() {
    }

    @SuppressLint("NewApi")
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Shown before the background work starts; onPostExecute dismisses it on both outcomes.
        progressDialog = DialogUtils.showProgress(activity, "请稍候...");
    }

    @Override
    protected final Object doInBackground(final Object... arg) {
        // A missing key ID and an unregistered app both report code E0003 through SignLauncher
        // from the background thread and return false without setting errorMsg.
        if (StringUtils.isEmpty(keyId)) {
            SignLauncher webResultExecutor = new SignLauncher(activity);
            webResultExecutor.sendResult("", "", userId,
                    "E0003", actionCode);
            return false;
        }

        if (!SettingsStore.isAppRegistered(appId, activity)) {
            SignLauncher webResultExecutor = new SignLauncher(activity);
            webResultExecutor.sendResult("", "", userId,
                    "E0003", actionCode);
            return false;
        }

        try {
            // A key whose state is PIN_LOCKED, in any letter case, stops the task here, and the
            // message includes the lock time formatted by AndroidUtils.
            keyStateResponse = CertService.getKeyState(keyId);
            if (keyStateResponse.getState().equalsIgnoreCase("PIN_LOCKED")) {
                errorMsg = "密钥已冻结\n请" + AndroidUtils.showLockTime(keyStateResponse.getLockTime()) + "后重试";
                return false;
            }

            if (1002 == actionCode
                    || 1001 == actionCode) {
                // For 1001 and 1002 the user ID doubles as the group ID; for example, userId "u1"
                // makes signInit receive "u1" whatever group ID was passed in.
                signDataGroupId = userId;
            }
            // These action codes go through the sign-init flow
            if (1009 == actionCode
                    || 1002 == actionCode
                    || 1001 == actionCode
                    || 1035 == actionCode
                    || 1004 == actionCode
                    || 1008 == actionCode) {

                // The sign init response supplies the sign type and the algorithm policy that are
                // later matched against the certificate policies.
                signInitResponse = CertService.signInit(
                        keyId, signDataGroupId);
                signType = signInitResponse.getSignType();
            } else if (1036 == actionCode) {
                // The job is built from the certificate owner and type, both algorithms and the
                // data list, and its response carries its own group ID for the later flows.
                addJobResponse = CertService.addSignDataJob(
                        certOwner, certType, signAlgo, hashAlgo, signDataInfos,
                        keyId);
                signType = addJobResponse.getSignType();
            } else {
                // Fallback for every other action code, keyed by key ID and user ID.
                certResponse = CertService.getSignData(keyId,
                        userId);
                signType = certResponse.getSignType();
            }

        } catch (SignetException e) {
            // Any SignetException from the key-state call or the three server calls ends the task,
            // and its message is kept for the alert.
            errorMsg = e.getMessage();
            return false;
        }

        return true;

    }

    @Override
    protected final void onPostExecute(final Object result) {
        // doInBackground returns only the literals true or false, so this unboxing always gets a
        // value.
        Boolean isResultSuccess = (Boolean) result;
        DialogUtils.dismissProgress(progressDialog);
        if (!isResultSuccess) {
            // The alert's confirm listener is given this task.
            ConfirmListener listener = new ConfirmListener(this);
            DialogUtils.showAlert(activity, "提示",
                    errorMsg, "确认", listener);
        } else {
            // Without the certificate policy check, sign with the temporary PIN
            if (skipCertCheck
                    || SettingsStore.getFlag(activity, "KEY_NO_CERT_FLAG")
                    .equalsIgnoreCase("NO_CERT")) {
                // Uses the same action-code grouping as doInBackground, so each follow-up task
                // gets the response that was actually fetched, together with the stored temporary
                // PIN instead of a PIN the user types in.
                if (1009 == actionCode
                        || 1002 == actionCode
                        || 1001 == actionCode
                        || 1035 == actionCode
                        || 1004 == actionCode
                        || 1008 == actionCode) {
                    new InitSignTask(
                            activity,
                            SettingsStore.getValue(activity, "KEY_TMP_PIN"),
                            appId, keyId, signInitResponse, webView,
                            actionCode, signDataGroupId
                    ).execute(new Void[]{null});
                } else if (1036 == actionCode) {
                    new HashSignTask(
                            activity,
                            SettingsStore.getValue(activity, "KEY_TMP_PIN"),
                            appId, keyId, addJobResponse, webView,
                            actionCode, signDataGroupId
                    ).execute(new Void[]{null});
                } else {
                    new SignDataTask(appId, webView, activity, certResponse, keyId,
                            actionCode,
                            SettingsStore.getValue(activity, "KEY_TMP_PIN")
                    ).execute(new Void[]{null});
                }
                // Returns early so that the policy matching below does not start a second flow.
                super.onPostExecute(result);
                return;
            }

            // For app IDs starting with "AU" the stored APP_POLICY value is used as it is; for any
            // other ID an empty stored value is turned into null.
            String appPolicy = appId.startsWith("AU") ? SettingsStore.getValue(
                    activity, "APP_POLICY")
                    : (StringUtils.isEmpty(SettingsStore.getValue(activity,
                    "APP_POLICY")) ? null : SettingsStore
                    .getValue(activity, "APP_POLICY"));

            if (!StringUtils.isEmpty(appPolicy)) {
                // The stored JSON is parsed into an AppPolicy, and only its list of certificate
                // policies is walked.
                List<CertPolicy> policies = JsonUtils.fromJson(appPolicy, AppPolicy.class)
                        .getCertPolicys();

                // The first matching policy starts the flow and ends the matching. If none matches,
                // nothing is started and the progress dialog is already gone.
                for (CertPolicy certPolicy : policies) {
                    // Only COORDINATION policies can match; a policy of any other generation type
                    // is skipped.
                    if (certPolicy.getCertGenType().equalsIgnoreCase(
                            "COORDINATION")) {
                        if (1009 == actionCode
                                || 1002 == actionCode
                                || 1001 == actionCode
                                || 1035 == actionCode
                                || 1004 == actionCode
                                || 1008 == actionCode) {
                            // A policy fits when the server's algorithm policy string contains the
                            // policy's algorithm policy and the two sign types are equal ignoring
                            // case; for example, a server value "A,B" fits a policy value "B".
                            if ((signInitResponse.getAlgoPolicy()
                                    .contains(certPolicy.getAlgoPolicy()))
                                    && (signInitResponse.getSignType()
                                    .equalsIgnoreCase(
                                            certPolicy
                                                    .getSignType()))) {
                                // USE_PIN starts the PIN-entry signing flow and NO_PIN signs
                                // directly; a fitting policy with any other PIN setting starts
                                // nothing, and the loop goes on to the next policy.
                                if (certPolicy.getUsePINPolicy()
                                        .equalsIgnoreCase("USE_PIN")) {
                                    SignLauncher webResultExecutor = new SignLauncher(
                                            activity);
                                    webResultExecutor.startSign(appId, null,
                                            webView, keyId, actionCode,
                                            signDataGroupId, signInitResponse, null
                                    );
                                    break;
                                } else if (certPolicy.getUsePINPolicy()
                                        .equalsIgnoreCase("NO_PIN")) {
                                    DialogUtils.signWithoutPin(
                                            appId, webView, activity,
                                            null, keyId, actionCode,
                                            signDataGroupId, signInitResponse, null
                                    );
                                    break;
                                }
                            }
                        } else if (1036 == actionCode) {
                            // For 1036 both the match and the launched flow use the job response,
                            // including the job's own group ID in place of signDataGroupId.
                            if ((addJobResponse.getAlgoPolicy().contains(certPolicy.getAlgoPolicy()))
                                    && (addJobResponse.getSignType().equalsIgnoreCase(certPolicy.getSignType()))) {
                                if (certPolicy.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
                                    new SignLauncher(
                                            activity).startSign(
                                            appId, null, webView,
                                            keyId, actionCode,
                                            addJobResponse
                                                    .getSignDataGroupId(),
                                            null, addJobResponse
                                    );
                                    break;
                                } else if (certPolicy.getUsePINPolicy()
                                        .equalsIgnoreCase("NO_PIN")) {
                                    DialogUtils.signWithoutPin(appId, webView,
                                            activity, null, keyId,
                                            actionCode, addJobResponse
                                                    .getSignDataGroupId(),
                                            null, addJobResponse);
                                    break;
                                }
                            }

                        } else {
                            // The sign-data path hands over the whole response with an empty group
                            // ID and no init or job response.
                            if ((certResponse.getAlgoPolicy()
                                    .contains(certPolicy.getAlgoPolicy()))
                                    && (certResponse.getSignType()
                                    .equalsIgnoreCase(
                                            certPolicy
                                                    .getSignType()))) {
                                if (certPolicy.getUsePINPolicy()
                                        .equalsIgnoreCase("USE_PIN")) {
                                    SignLauncher webResultExecutor = new SignLauncher(
                                            activity);
                                    webResultExecutor.startSign(appId,
                                            certResponse, webView,
                                            keyId, actionCode,
                                            "", null, null
                                    );
                                    break;
                                } else if (certPolicy.getUsePINPolicy()
                                        .equalsIgnoreCase("NO_PIN")) {
                                    DialogUtils.signWithoutPin(
                                            appId, webView, activity,
                                            certResponse, keyId,
                                            actionCode, "", null, null
                                    );
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // With no app policy, the sign type alone decides: AUTH signs without a PIN and
                // any other type goes through PIN entry, each with the same per-group arguments as
                // in the policy branch.
                if (signType.equalsIgnoreCase("AUTH")) {
                    if (1009 == actionCode
                            || 1002 == actionCode
                            || 1001 == actionCode
                            || 1035 == actionCode
                            || 1004 == actionCode
                            || 1008 == actionCode) {
                        DialogUtils
                                .signWithoutPin(appId, webView,
                                        activity, null, keyId, actionCode,
                                        signDataGroupId, signInitResponse,
                                        null
                                );
                    } else if (1036 == actionCode) {
                        DialogUtils.signWithoutPin(appId, webView,
                                activity, null, keyId, actionCode,
                                addJobResponse.getSignDataGroupId(), null,
                                addJobResponse
                        );
                    } else {
                        DialogUtils
                                .signWithoutPin(appId, webView,
                                        activity, certResponse, keyId,
                                        actionCode, "", null, null
                                );

                    }
                } else {
                    if (1009 == actionCode
                            || 1002 == actionCode
                            || 1001 == actionCode
                            || 1035 == actionCode
                            || 1004 == actionCode
                            || 1008 == actionCode) {
                        new SignLauncher(activity).startSign(
                                appId, null, webView, keyId, actionCode,
                                signDataGroupId, signInitResponse, null
                        );
                    } else if (1036 == actionCode) {
                        SignLauncher webResultExecutor = new SignLauncher(
                                activity);
                        webResultExecutor.startSign(appId, null, webView,
                                keyId, actionCode,
                                addJobResponse.getSignDataGroupId(), null,
                                addJobResponse
                        );

                    } else {
                        SignLauncher webResultExecutor = new SignLauncher(
                                activity);
                        webResultExecutor.startSign(appId,
                                certResponse, webView, keyId,
                                actionCode, "", null, null
                        );
                    }
                }
            }
        }

        // Reached on failure, and on success whenever the temporary-PIN branch did not already
        // return.
        super.onPostExecute(result);

    }
}
