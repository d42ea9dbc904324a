/*
 * Checks on a background thread whether the signing service host can be reached and, if so,
 * downloads the image of each given enterprise seal and packs the images with the company name
 * into one result. onPreExecute sets up the config and certificate services before doInBackground
 * reads the service URL. doInBackground returns a Boolean, and onPostExecute uses it to pick
 * between a network toast and a callback on the context.
 */
package cn.org.bjca.signet.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.org.bjca.signet.SignetConfig;
import cn.org.bjca.signet.core.CertService;
import cn.org.bjca.signet.core.SealImageFetcher;
import cn.org.bjca.signet.helper.bean.EnterPriseImage;
import cn.org.bjca.signet.helper.bean.EnterpriseResultInfo;
import cn.org.bjca.signet.helper.bean.EnterpriseSeal;
import cn.org.bjca.signet.helper.utils.NetworkUtils2;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.sdk.SignetCallBack;

import java.util.ArrayList;
import java.util.List;

public final class EnterpriseSealTask extends AsyncTask {
    private Context context;
    private String token;
    private List<EnterpriseSeal> seals;
    private EnterpriseResultInfo resultInfo;
    private List<EnterPriseImage> images;
    private String tag;
    private String companyName;

    /**
     * The context must implement SignetCallBack, because onPostExecute casts it to hand over the
     * result.
     */
    public EnterpriseSealTask(final Context context, final String token, List<EnterpriseSeal> seals,
                              String companyName) {
        this.context = context;
        this.token = token;
        this.seals = seals;
        this.companyName = companyName;
        this.resultInfo = new EnterpriseResultInfo();
        this.images = new ArrayList<EnterPriseImage>();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        SignetConfig.init(this.context);
        CertService.init(this.context);
    }

    @Override
    protected final Object doInBackground(final Object... arg) {
        String serviceUrl = SignetConfig.getSignetConfigInfo("SERVICE_URL");
        // The server path suffix is removed so that only the remaining base address is probed for
        // reachability.
        serviceUrl = serviceUrl.replace("/MSSPServer/m/", "");
        boolean connectService = NetworkUtils2.isReachable(serviceUrl);

        if (!connectService) {
            return false;
        } else {

            this.resultInfo.setGongsiname(companyName);
            SealImageFetcher sealImageFetcher = new SealImageFetcher();
            // One image is added per seal, in seal order, so an empty seal list still reports
            // success with an empty image list.
            for (int i = 0; i < seals.size(); i++) {

                String imageString = SealImageFetcher.fetchImage(this.token,
                        this.seals.get(i).getImageID());
                EnterPriseImage image = new EnterPriseImage();
                image.setName(this.seals.get(i).getName());
                // Wraps the Base64 text returned by the fetcher as a PNG data URI; for example,
                // text "abc" becomes "data:image/png;base64,abc".
                image.setImgurl("data:image/png;base64," + imageString);
                this.images.add(image);
            }
            this.resultInfo.setValue(this.images);
        }
        return true;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        Boolean connectNetwork = (Boolean) result;
        Context contextShow = null;
        String errorMsg = null;

        if (!connectNetwork) {
            if (errorMsg == null || "".equals(errorMsg)) {
                contextShow = this.context;
                errorMsg = "当前网络不可用，请检查网络连接";
            } else {
                contextShow = this.context;
            }
            Toast.makeText(contextShow, errorMsg, Toast.LENGTH_SHORT).show();
        } else {

            ResultEntity resultEntity = new ResultEntity();
            resultEntity.setEnterPriseResultInfo(this.resultInfo);
            resultEntity.setMsg("SUCCESS");
            // The success envelope is fixed: request code 1038, status "0000" and message SUCCESS.
            resultEntity.setRequestCode(1038);
            resultEntity.setStatus("0000");

            SignetCallBack callback = (SignetCallBack) this.context;
            callback.enterPriseSealCallBack(resultEntity);

        }

        super.onPostExecute(result);
    }

}
