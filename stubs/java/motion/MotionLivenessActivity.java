// Stand-in for the motion liveness SDK's screen (motion.MotionLivenessActivity): runs a liveness check (see
// LivenessDetectionMainActivity), saves its frames as image files in the folder framesFolder and answers
// RESULT_OK; the caller (the loan SDK's CrossActivity) reads the pictures from that folder.
package motion;

import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.CytalinFaceInfo;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.cytalin.libcommon.utility.LogUtil;
import com.cytalin.liveness.sample.liveness.view_controller.LivenessDetectionMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONException;

public class MotionLivenessActivity extends LivenessDetectionMainActivity {
    /** The folder the frames of the last check are saved in. */
    public static String framesFolder;

    @Override
    public void onInitializeSucc() {
        super.onInitializeSucc();
        startVerification();
    }

    @Override
    public void onLivenessSuccess(LivenessDetectionFrames frames, CytalinFaceInfo faceInfo) {
        super.onLivenessSuccess(frames, faceInfo);
        File folder = new File(getFilesDir(), "motion_liveness");
        File[] old = folder.listFiles();
        if (old != null) {
            for (File file : old) {
                file.delete();
            }
        }
        folder.mkdirs();
        try {
            List<byte[]> images = LivenessDetectionFrames.unpack(frames.verificationData);
            for (int i = 0; i < images.size(); i++) {
                boolean png = images.get(i).length > 0 && images.get(i)[0] == (byte) 0x89;
                try (OutputStream out = new FileOutputStream(new File(folder, "frame_" + i + (png ? ".png" : ".jpg")))) {
                    out.write(images.get(i));
                }
            }
            framesFolder = folder.getAbsolutePath();
            setResult(RESULT_OK);
        } catch (IOException | JSONException e) {
            LogUtil.e("MotionLivenessActivity", "saving frames failed", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onLivenessFail(int code, LivenessDetectionFrames frames) {
        super.onLivenessFail(code, frames);
        setResult(RESULT_CANCELED);
        finish();
    }
}
