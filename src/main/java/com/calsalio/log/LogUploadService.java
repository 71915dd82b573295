package com.calsalio.log;

import android.app.IntentService;
import android.content.Intent;

import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * The log upload that HetLogRecord.startUploadNow starts (action
 * com.calsalio.log.action.startLogUploadService): sends the files of the log folder (HetLog, one
 * folder a log type) to the cloud in one request, each file a part named by its file name.
 */
public class LogUploadService extends IntentService {
    private static final String PATH = "/v1/app/log/upload";

    interface Service {
        @Multipart
        @POST("{path}")
        Call<ApiResult<String>> upload(@Path("path") String path, @Part List<MultipartBody.Part> parts);
    }

    public LogUploadService() {
        super("LogUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Each folder under HetLog holds one log type; a missing folder means there is nothing to
        // send.
        File[] types = new File(HetLogRecord.getInstance().getLogROOTPath(), "HetLog").listFiles();
        if (types == null) {
            return;
        }
        HetParamsMerge params = new HetParamsMerge().setPath(PATH).timeStamp(true);
        for (File type : types) {
            for (File file : type.listFiles()) {
                // Parts are named by file name alone, so files of the same name in two type
                // folders are both sent under one name.
                params.addFiles(file.getName(), file, null);
            }
        }
        try {
            // onHandleIntent runs on the IntentService's worker thread, so the synchronous execute
            // does not block the UI.
            RetrofitManager.getRetrofit(null).create(Service.class).upload(PATH, params.buildParts()).execute();
        } catch (IOException e) {
            // save is false, so an upload failure is not written into the logs being sent.
            Logc.e(HetLogRecord.TAG, "log upload failed: " + e, false);
        }
    }
}
