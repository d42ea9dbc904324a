// Stand-in for the face-liveness SaaS client (com.cytalin.liveness.sample.libsaasclient). The vendor's SaaS server
// can't be had, so the check runs here on the frames of the package (LivenessDetectionFrames), with plain image
// measures on 32x32 grey thumbnails of the first two frames:
// - is_same_person: the two frames correlate (normalised cross-correlation >= 0.6);
// - anti picture (a still photo held up): the frames differ, as a live face moves (mean difference >= threshold,
//   0.005 of full scale or the first value of the threshold list);
// - anti screen (a screen filmed): few blown-out pixels, as a screen's glare gives (score 1 - share of pixels with
//   luma >= 250, passed at >= 0.9).
// The answer is the SaaS JSON the app reads: error_code, and query_image_package_result with the flags, the scores
// and query_image_contents (the frames' image files in Base64).
package com.cytalin.liveness.sample.libsaasclient.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.cytalin.liveness.sample.libsaasclient.datatype.UserInfo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaasClient {
    private static final int SIDE = 32;
    private static final double SAME_PERSON_CORRELATION = 0.6;
    private static final double DEFAULT_PICTURE_THRESHOLD = 0.005;
    private static final double SCREEN_THRESHOLD = 0.9;
    private static final int ERROR_BAD_PACKAGE = 1;

    public SaasClient(UserInfo userInfo) {
    }

    public SaasClient(UserInfo userInfo, String url) {
    }

    public JSONObject checkImagePackage(byte[] verificationData, String thresholdList)
            throws TimeoutException, IOException {
        JSONObject answer = new JSONObject();
        try {
            List<byte[]> files = verificationData == null ? null : LivenessDetectionFrames.unpack(verificationData);
            double[] first = files == null || files.size() < 2 ? null : grey(files.get(0));
            double[] second = first == null ? null : grey(files.get(1));
            if (second == null) {
                answer.put("error_code", ERROR_BAD_PACKAGE);
                return answer;
            }
            double motion = 0;
            int glare = 0;
            for (int i = 0; i < first.length; i++) {
                motion += Math.abs(first[i] - second[i]) / 255.0;
                glare += (first[i] >= 250 ? 1 : 0) + (second[i] >= 250 ? 1 : 0);
            }
            motion /= first.length;
            double screenScore = 1.0 - glare / (2.0 * first.length);

            JSONObject result = new JSONObject();
            result.put("is_same_person", correlation(first, second) >= SAME_PERSON_CORRELATION);
            result.put("is_anti_screen_check_passed", screenScore >= SCREEN_THRESHOLD);
            result.put("is_anti_screen_check_score", screenScore);
            result.put("is_anti_picture_check_passed", motion >= pictureThreshold(thresholdList));
            result.put("is_anti_picture_check_score", motion);
            JSONArray contents = new JSONArray();
            contents.put(Base64.encodeToString(files.get(0), Base64.NO_WRAP));
            contents.put(Base64.encodeToString(files.get(1), Base64.NO_WRAP));
            result.put("query_image_contents", contents);
            answer.put("error_code", 0);
            answer.put("query_image_package_result", result);
        } catch (JSONException e) {
            try {
                answer.put("error_code", ERROR_BAD_PACKAGE);
            } catch (JSONException ignored) {
                // a fixed key and an int: does not happen
            }
        }
        return answer;
    }

    /** Luma of the image scaled to SIDE x SIDE, or null when it is no image. */
    private static double[] grey(byte[] file) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(file, 0, file.length);
        if (bitmap == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, SIDE, SIDE, true);
        int[] pixels = new int[SIDE * SIDE];
        small.getPixels(pixels, 0, SIDE, 0, 0, SIDE, SIDE);
        double[] luma = new double[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            luma[i] = 0.299 * ((p >> 16) & 0xff) + 0.587 * ((p >> 8) & 0xff) + 0.114 * (p & 0xff);
        }
        return luma;
    }

    /** Normalised cross-correlation; two flat images correlate when their levels are close. */
    private static double correlation(double[] a, double[] b) {
        double meanA = 0;
        double meanB = 0;
        for (int i = 0; i < a.length; i++) {
            meanA += a[i];
            meanB += b[i];
        }
        meanA /= a.length;
        meanB /= b.length;
        double cov = 0;
        double varA = 0;
        double varB = 0;
        for (int i = 0; i < a.length; i++) {
            cov += (a[i] - meanA) * (b[i] - meanB);
            varA += (a[i] - meanA) * (a[i] - meanA);
            varB += (b[i] - meanB) * (b[i] - meanB);
        }
        if (varA < 1e-9 || varB < 1e-9) {
            return varA < 1e-9 && varB < 1e-9 && Math.abs(meanA - meanB) < 16 ? 1 : 0;
        }
        return cov / Math.sqrt(varA * varB);
    }

    private static double pictureThreshold(String thresholdList) {
        if (thresholdList != null && !thresholdList.trim().isEmpty()) {
            try {
                return Double.parseDouble(thresholdList.split(",")[0].trim());
            } catch (NumberFormatException e) {
                // not a number: the default stands
            }
        }
        return DEFAULT_PICTURE_THRESHOLD;
    }
}
