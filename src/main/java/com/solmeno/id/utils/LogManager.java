/*
 * Compresses a log directory on external storage into a zip, then posts that zip and two text log
 * files as multipart uploads to a remote service through Retrofit. uploadLog runs on a cached
 * thread pool: it checks that the directory has files, zips it with writeByApacheZipOutputStream,
 * and calls uploadGizLog, which enqueues three uploads one after another. Each upload builds a
 * part map with a fresh message id and timestamp, and deletes its local file once the server
 * answers with an HTTP 2xx status. The singleton, its thread pool and the Retrofit service are all
 * created once, when the class loads.
 */
package com.solmeno.id.utils;

import android.content.Context;
import android.os.Environment;
import android.support.v4.util.ArrayMap;

import com.solmeno.id.app.ID2Application;
import com.solmeno.id2.utils.FileUtils;
import com.solmeno.id2.utils.ID2SdkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public class LogManager {

    /**
     * Eager singleton built at class load; getInstance hands back this same object on every call.
     */
    private static LogManager logManager = new LogManager();
    /**
     * Built once by apiService() during class initialisation and shared by every upload.
     */
    private static ApiService apiService = apiService();
    /**
     * A cached pool reuses an idle thread or starts a new one, so several uploadLog calls can run
     * at the same time.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();

    public static LogManager getInstance() {
        return logManager;
    }

    /**
     * Returns at once and does the work on the pool. callback gets only the zip upload's result,
     * or onFailure if zipping throws. If the directory has no files, or the zip is not found
     * afterwards, callback is not invoked.
     */
    public void uploadLog(final String email, final Callback<BaseResponse> callback) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                //gizwit sdk log file path
                String path = Environment.getExternalStorageDirectory().getPath() + "/GizWifiSDK";
                if (FileUtils.dirHasFiles(path + "/" + ID2Application.getInstance().getPackageName())) {
                    //gizwit sdk log compressed to file
                    try {
                        // Writes the archive beside the source folder and replaces any earlier
                        // file with that name. uploadGizLog reads it back from the same fixed
                        // path.
                        writeByApacheZipOutputStream(new String[]{path + "/" + ID2Application.getInstance().getPackageName()}, path + "/test.zip",
                                "gizlog");
                        uploadGizLog(email, callback);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The Call argument is null because no request was made, so callback
                        // implementations must handle a null call.
                        callback.onFailure(null, e);
                    }
                }
            }
        });
    }

    /**
     * Enqueues three uploads without waiting on any of them. The zip's result goes to the caller's
     * callback; the two text logs use empty callbacks. If the zip is absent, nothing is sent.
     */
    private void uploadGizLog(final String email, Callback<BaseResponse> callback) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/GizWifiSDK/test.zip";
        File compressLogFile = new File(path);
        if (!compressLogFile.exists()) {
            return;
        }
        String appversion = ID2SdkUtils.getVersion(ID2Application.getInstance());
        // All three remote file names share this timestamp. Its pattern has two spaces between
        // date and time, unlike the one-space logTime field in upload.
        String time = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        String fileName = time + "_Android_GizLog_Version:" + appversion + ".zip";

        this.upload(email, ID2Application.getInstance(), path, fileName, callback);
        //自己框架日志上传
        fileName = time + "_Android_Log_Version:" + appversion + ".txt";
        // Each text log lives under the package-named folder on external storage, and upload
        // deletes it only after a 2xx response.
        this.upload(email, ID2Application.getInstance(),
                Environment.getExternalStorageDirectory().getPath() + "/solmeno/" + ID2Application.getInstance().getPackageName() + "/debug/debug.txt", fileName,
                new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {

                    }
                });
        //自己网路上传log
        fileName = time + "_Android_Frame_Log_Version:" + appversion + ".txt";
        this.upload(email, ID2Application.getInstance(),
                Environment.getExternalStorageDirectory().getPath() + "/solmeno/" + ID2Application.getInstance().getPackageName() + "/frame/frame.txt", fileName,
                new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * Builds the multipart fields and enqueues the request. The outcome reaches the caller only
     * through callback, because the boolean returned is a constant false. content is sent as the
     * simpleContent part.
     */
    private boolean upload(final String content, Context context, final String debugPath, String fileName, final Callback<BaseResponse> callback) {
        ArrayMap<String, RequestBody> bodyArrayMap = new ArrayMap<>();
        bodyArrayMap.put("appCode", RequestBody.create(null, "YOUR_APP_CODE"));
        bodyArrayMap.put("loginName", RequestBody.create(null, "log@vendor.example"));
        bodyArrayMap.put("msgId", RequestBody.create(null, generateMsgId()));
        bodyArrayMap.put("logLevel", RequestBody.create(null, "0"));
        // Send time, formatted in the default locale with one space between date and time.
        bodyArrayMap.put("logTime", RequestBody.create(null, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())));
        bodyArrayMap.put("simpleContent", RequestBody.create(null, content));
        // Retrofit writes each map key inside form-data; name="...". The embedded quote closes the
        // name and appends the filename, so the header reads name="file"; filename="<fileName>".
        // The file is read only when the body is written, so if it is missing then, the error
        // arrives in onFailure.
        bodyArrayMap.put("file\"; filename=\"" + fileName, RequestBody.create(MediaType.parse("multipart/form-data"), new File(debugPath)));
        // On Android, Retrofit delivers these callbacks on the main thread, so the file deletion
        // below also runs there.
        apiService.logUpload(bodyArrayMap).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The caller's callback runs before the delete, so it can still read the file.
                callback.onResponse(call, response);
                File file = new File(debugPath);
                // isSuccessful means only an HTTP 2xx status; retCode in the body plays no part in
                // whether the file is deleted.
                if (response.isSuccessful() && file.exists()) {
                    file.delete();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
        return false;
    }

    /**
     * Uses 60-second connect and read timeouts and the shared JSONUtils.gson for parsing. The base
     * URL comes from the id2.api.url system property when it is set, otherwise from the built-in
     * default.
     */
    private static ApiService apiService() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS);
        return new Retrofit.Builder()
                .client(builder.build()).addConverterFactory(GsonConverterFactory.create(JSONUtils.gson))
                .baseUrl(System.getProperty("id2.api.url", "https://logs.vendor.example:8091")).build().create(ApiService.class);
    }

    private String generateMsgId() {
        // Random UUID with its hyphens removed and upper-cased: 36 characters become 32 hex
        // digits.
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    /**
     * Retrofit generates the implementation. The paths start with a slash, so they resolve from
     * the host root of the base URL.
     */
    interface ApiService {
        @Multipart
        @POST("/userCenter/logService/uploadLog")
        Call<BaseResponse> logUpload(@PartMap Map<String, RequestBody> body);

        @FormUrlEncoded
        @POST("/userCenter/user/login")
        Call<BaseResponse> login(@FieldMap Map<String, Object> body);
    }

    /**
     * Writes every source path into one archive at zipPath. A file is stored under its bare name;
     * a directory's contents are stored relative to that directory, so the directory's own name
     * does not appear. A missing path or an empty directory throws FileNotFoundException, after
     * any earlier sources have already been written.
     */
    public static void writeByApacheZipOutputStream(String[] sourcePath, String zipPath, String comment) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(zipPath);
        CheckedOutputStream cos = new CheckedOutputStream(fileOutputStream, new CRC32());
        ZipOutputStream zos = new ZipOutputStream(cos);
        // All file bytes go through this buffer on top of zos, so it has to be flushed before the
        // next entry starts; writeRecursive does that after each file.
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(zos);
        zos.setComment(comment);
        // Every entry is deflated at level 9, the highest compression.
        zos.setMethod(ZipOutputStream.DEFLATED);
        zos.setLevel(Deflater.BEST_COMPRESSION);

        String basePath;
        try {
            for (int i = 0; i < sourcePath.length; i++) {
                File file = new File(sourcePath[i]);

                if (!file.exists() || (file.isDirectory() && file.list().length == 0)) {
                    throw new FileNotFoundException("File must exist and ZIP file must have at least one entry.");
                }
                String normalizedPath = sourcePath[i].replaceAll("////", "/");
                if (file.isFile()) {
                    basePath = normalizedPath.substring(0, normalizedPath.lastIndexOf("/") + 1);
                } else {
                    // For a directory, basePath ends in exactly one slash: /a/logs and /a/logs/
                    // both give /a/logs/, so entries are named from inside it.
                    basePath = normalizedPath.replaceAll("/$", "") + "/";
                }

                writeRecursive(zos, bufferedOutputStream, file, basePath);
            }
        } finally {
            // Closing the buffer closes zos and the streams under it, which writes the archive's
            // central directory. The inner finally still closes the file if that first close
            // throws.
            try {
                bufferedOutputStream.close();
            } finally {
                fileOutputStream.close();
            }
        }
    }

    /**
     * Walks the tree depth-first and names each entry by removing basePath from its absolute path.
     * With basePath /x/pkg/, the file /x/pkg/a/b.txt becomes a/b.txt. The root directory reduces
     * to an empty name and gets no entry; each subdirectory gets an entry ending in a slash.
     */
    private static void writeRecursive(ZipOutputStream zos, BufferedOutputStream bufferedOutputStream, File ifile, String basePath) throws IOException, FileNotFoundException {
        ZipEntry entry;
        byte[] buffer;
        String tmpPath = ifile.getAbsolutePath().replaceAll("////", "/").replaceAll("//", "/");
        if (ifile.isDirectory()) {
            // Gives a directory one trailing slash, so the root /x/pkg matches basePath in full
            // and becomes an empty string.
            tmpPath = tmpPath.replaceAll("/$", "") + "/";
        }

        tmpPath = tmpPath.replace(basePath, "").replaceAll("/$", "");
        if (ifile.isDirectory()) {
            if (!"".equals(tmpPath)) {
                entry = new ZipEntry(tmpPath + "/");
                zos.putNextEntry(entry);
            }

            File[] files = ifile.listFiles();
            for (File f : files) {
                writeRecursive(zos, bufferedOutputStream, f, basePath);
            }
        } else {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(ifile));
            try {
                entry = new ZipEntry(tmpPath);
                zos.putNextEntry(entry);

                // Copies the file in 1 KB chunks into the current entry through the shared
                // buffered stream.
                buffer = new byte[1024];
                int count = bis.read(buffer);
                while (count != -1) {
                    bufferedOutputStream.write(buffer, 0, count);
                    count = bis.read(buffer);
                }
                // The flush must happen while this entry is still current; otherwise buffered
                // bytes would be written into whichever entry comes next.
                bufferedOutputStream.flush();
            } finally {
                bis.close();
            }
        }
    }

    /**
     * Gson fills this from the server's reply. isSuccess is true only when retCode is exactly the
     * string "20000".
     */
    public class BaseResponse implements Serializable, Cloneable {

        private static final long serialVersionUID = -9032129069723697101L;
        public String retCode;
        public String retMsg;
        public String accessToken;
        public String refreshToken;

        public boolean isSuccess() {
            return "20000".equals(retCode);
        }
    }
}
