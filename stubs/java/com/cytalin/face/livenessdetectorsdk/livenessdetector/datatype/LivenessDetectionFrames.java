// Stand-in for the face-liveness detector SDK (com.cytalin.face.livenessdetectorsdk): the frames of a liveness check,
// packed into verificationData for the SaaS check (here a JSON array of the frames' image files in Base64).
package com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LivenessDetectionFrames {
    public byte[] verificationData;

    public LivenessDetectionFrames(List<byte[]> frames) {
        JSONArray array = new JSONArray();
        for (byte[] frame : frames) {
            array.put(Base64.encodeToString(frame, Base64.NO_WRAP));
        }
        verificationData = array.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The frames' image files packed in verificationData. */
    public static List<byte[]> unpack(byte[] verificationData) throws JSONException {
        JSONArray array = new JSONArray(new String(verificationData, StandardCharsets.UTF_8));
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            frames.add(Base64.decode(array.getString(i), Base64.NO_WRAP));
        }
        return frames;
    }
}
