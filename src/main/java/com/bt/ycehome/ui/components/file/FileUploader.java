/*
 * Sends a file to a fixed upload endpoint as a multipart/form-data POST with two text fields,
 * subdir and filename, followed by the file part, then reads the first line of the reply. The call
 * does blocking network I/O, so on Android it must run off the main thread. It reports success
 * only when that line equals "OK". Any exception, including a missing reply line, is printed and
 * turned into false.
 */
package com.bt.ycehome.ui.components.file;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUploader {
    public static boolean upload(String subdir, String fileName, String path) {
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "$$$$$$$$$$";
        try {
            Log.i("ddddd", fileName);
            Log.i("ddddd", subdir);
            Log.i("ddddd", path);
            URL url = new URL("http://203.0.113.10:8000/COMPLAINT/upload.php");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // Chunked streaming sends the body in 128 KB chunks rather than buffering the whole
            // file to compute a length.
            httpURLConnection.setChunkedStreamingMode(128 * 1024);// 128K
            // 允许输入输出流
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            // 使用POST方法
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            // The same boundary string frames every part below, so it must not occur inside the
            // field values or the file bytes.
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

            DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
            dos.writeBytes(twoHyphens + boundary + end);
            dos.writeBytes("Content-Disposition: form-data; name=\"subdir\"" + end);
            dos.writeBytes(end);
            // Field values are written as UTF-8 bytes; writeBytes keeps only the low byte of each
            // char, which suits only the ASCII header lines.
            dos.write(subdir.getBytes("UTF-8"));
            dos.writeBytes(end);

            dos.writeBytes(twoHyphens + boundary + end);
            dos.writeBytes("Content-Disposition: form-data; name=\"filename\"" + end);
            dos.writeBytes(end);
            dos.write(fileName.getBytes("UTF-8"));
            dos.writeBytes(end);

            dos.writeBytes(twoHyphens + boundary + end);
            dos.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" +
                    path.substring(path.lastIndexOf("/") + 1) + "\"").getBytes("UTF-8"));
            dos.writeBytes(end);
            dos.writeBytes(end);
            FileInputStream fis = new FileInputStream(path);
            byte[] buffer = new byte[8192]; // 8k
            int length;
            // The file is copied in 8 KB reads until read returns -1.
            while ((length = fis.read(buffer)) != -1)
                dos.write(buffer, 0, length);
            fis.close();
            dos.writeBytes(end);
            dos.writeBytes(twoHyphens + boundary + end);
            dos.flush();
            dos.close();

            // Getting the input stream completes the request and waits for the server's reply.
            InputStream is = httpURLConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            // Only the first line counts; a null line from an empty body makes equals throw, which
            // the catch turns into false.
            String result = br.readLine();
            is.close();
            if (result.equals("OK"))
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
