/*
 * Runs the app's startup exchange with the server and reports the outcome through an ICallback as
 * CALLBACK_AUTH_FAIL or CALLBACK_APP_INIT_COMPLETED. sendRegister, the one public step, sends a
 * RegisterRequest and on success fires a SearchRequest without waiting for it. The private
 * appInitFlow starts a background loop that polls the shared flowStatus every 10 ms and runs the
 * step it names. Its asynchronous steps (marketing lists and images, app menu, announcement)
 * advance flowStatus from their network callbacks. notificationUpdate queues an APK download with
 * the system DownloadManager and keeps its id in shared preferences.
 */
package com.drateto.function;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.drateto.core.AppInfo;
import com.drateto.core.MarketingItem;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IHttpCallback;
import com.drateto.core.network.DratetoHttpGet;
import com.drateto.core.network.DratetoHttpParams;
import com.drateto.core.network.ThreadPoolManager;
import com.drateto.core.request.AnnouncementRequest;
import com.drateto.core.request.GetAppMenuRequest;
import com.drateto.core.request.MarketingRequest;
import com.drateto.core.request.RegisterRequest;
import com.drateto.core.request.SearchRequest;
import com.drateto.core.response.AnnouncementResponse;
import com.drateto.core.response.GetAppMenuResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.MarketingResponse;
import com.drateto.core.response.Response;
import com.drateto.finance.R;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.DratetoDialog;
import com.drateto.widget.utility.DialogUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class RegisterFlow {
    /**
     * Status codes handed to ICallback.callback; listeners compare against these.
     */
    public static final int CALLBACK_AUTH_FAIL = 0;
    public static final int CALLBACK_APP_INIT_COMPLETED = 1;
    /**
     * Version-check results; checkVersion reports VERSION_OK through the same ICallback,
     * unconditionally.
     */
    private static final int VERSION_OK = 10001;
    private static final int VERSION_BG_UPDATE = 10002;
    private Activity activity;
    private Properties messageProperties;
    private ICallback callback;

    public RegisterFlow(Activity activity, ICallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Loaded once per flow; supplies dialog titles and button texts.
        messageProperties = CommonUtility.getMessageProperties(activity);
    }

    public void sendRegister(final boolean isAppInit) {
        AppInfo.build(activity);
        RegisterRequest request = new RegisterRequest();
        request.send(new IResponseCallback() {
            @Override
            public void callback(Response response) {
            		// Fills the local company table that the search screen looks codes up in.
            		new SearchRequest().send(activity, null, null);
            		// Completion does not wait for the search request; with isAppInit false a
            		// successful register reports nothing, while a failure always reports
            		// CALLBACK_AUTH_FAIL.
            		if (isAppInit){
                    callback.callback(CALLBACK_APP_INIT_COMPLETED);
            		
            		}

            }

            @Override
            public void exception(int errorCode, String errorMsg) {
                // Every register error, whatever its code, maps to CALLBACK_AUTH_FAIL.
                callback.callback(CALLBACK_AUTH_FAIL);
            }
        });
    }

    private void checkVersion(ICallback callback) {
        callback.callback(VERSION_OK);
    }

    private void notificationUpdate() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(AppInfo.url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI); // set allowed network types
        request.setAllowedOverRoaming(true);

        // file type
        request.setMimeType("application/vnd.android.package-archive");

        request.allowScanningByMediaScanner(); // will be scanned by MediaScanner

        // notification shown while downloading and after completion
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setVisibleInDownloadsUi(true); // GUI

        // AppInfo.url must contain a slash; the file name keeps the leading slash, e.g. a url
        // ending in /app.apk saves as /app.apk under the app's external Downloads directory.
        request.setDestinationInExternalFilesDir(activity,
                Environment.DIRECTORY_DOWNLOADS,
                AppInfo.url.substring(AppInfo.url.lastIndexOf("/")));
        request.setTitle(activity.getString(R.string.app_name));

        DownloadManager dm = (DownloadManager) activity
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once with an id; the download itself runs in the system service.
        long versionDownloadID = dm.enqueue(request);

        // The id is stored under VERSION_DOWNLOAD_ID so it outlives this object; apply writes it
        // asynchronously.
        SharedPreferences sp = CommonUtility.getSharedPreferences(activity);
        sp.edit()
                .putLong(SharePreferenceKey.VERSION_DOWNLOAD_ID,
                        versionDownloadID).apply();
    }

    /**
     * Can be called from any thread: the dialog is built on the UI thread, and its only button
     * ends the process.
     */
    private void errorDialog(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DratetoDialog md = DialogUtility
                        .showOneButtonAlertDialog(
                                activity,
                                -999,
                                messageProperties
                                        .getProperty("MSG_NOTIFICATION"),
                                msg,
                                messageProperties
                                        .getProperty("EXIT_PROGRAM"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        exit();
                                    }

                                }, false, false);
                md.show();
            }
        });
    }

    /**
     * Ends the process immediately after asking the activity to finish; nothing later in the
     * caller runs.
     */
    private void exit() {
        activity.finish();
        System.exit(0);
    }

    /**
     * running keeps the appInitFlow loop alive while true.
     */
    private boolean running;
    /**
     * Current step of appInitFlow, written by the loop thread and by network callbacks on other
     * threads; FLOW_WAIT means a step is in flight and the loop only sleeps.
     */
    private int flowStatus;
    private final static int FLOW_WAIT = 0;
    private final static int FLOW_HOME = 1;
    private final static int FLOW_PROMOTION = 2;
    private final static int FLOW_SOUND = 3;
    private final static int FLOW_MENU = 4;
    private final static int FLOW_ANNOUNCE = 5;

    /**
     * Counters for getFile: imagesCount items, currentIndex finished so far; as shared fields, one
     * getFile batch must complete before the next starts, which the staged marketing flow keeps.
     */
    private int imagesCount;
    private int currentIndex;

    private interface IGetFileCallback {
        void callback(int status, ArrayList<MarketingItem> list);
    }

    /**
     * Trace from the start: FLOW_SOUND loads sounds synchronously and sets FLOW_HOME; the next
     * pass reports CALLBACK_APP_INIT_COMPLETED and sets FLOW_WAIT, after which the loop sleeps 10
     * ms per pass until another writer changes flowStatus or running turns false.
     */
    private void appInitFlow() {
        running = true;
        flowStatus = FLOW_SOUND;
        Thread initFlowThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    if (flowStatus == FLOW_PROMOTION) {
                        // Each branch clears the state to FLOW_WAIT before its step, so a step
                        // runs once per request even while its network call is pending.
                        flowStatus = FLOW_WAIT;
                        getMarketingContentFlow(0);
                    } else if (flowStatus == FLOW_SOUND) {
                        flowStatus = FLOW_WAIT;
                        CommonUtility.loadSoundFile(activity);
                        flowStatus = FLOW_HOME;
                    } else if (flowStatus == FLOW_MENU) {
                        flowStatus = FLOW_WAIT;
                        getAppMenu();
                    } else if (flowStatus == FLOW_ANNOUNCE) {
                        flowStatus = FLOW_WAIT;
                        showAnnounce();
                    } else if (flowStatus == FLOW_HOME) {
                        flowStatus = FLOW_WAIT;
                        // Runs on the loop thread, not the UI thread, so the listener must switch
                        // threads before touching views.
                        callback.callback(CALLBACK_APP_INIT_COMPLETED);
                    } else if (flowStatus == FLOW_WAIT) {
                        try {
                            TimeUnit.MILLISECONDS.sleep(10);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
        initFlowThread.start();
    }

    /**
     * Four stages chained by callbacks: 0 fetches list 01, 1 downloads its images, 2 fetches list
     * 02, 3 downloads its images and sets FLOW_SOUND. A failed fetch of 01 jumps to stage 2; a
     * failed fetch of 02 still goes to stage 3, where getFile finds no list and completes at once.
     */
    private void getMarketingContentFlow(final int status) {
        if (status == 0) {
            // A fresh map each run, so lists from an earlier run are dropped; a key exists only
            // after its fetch succeeded.
            CommonInfo.promotionList = new HashMap<String, ArrayList<MarketingItem>>();
            MarketingRequest request = new MarketingRequest();
            request.send("01", new IResponseCallback() {
                @Override
                public void callback(Response response) {
                    MarketingResponse marketingResponse = (MarketingResponse) response;
                    CommonInfo.promotionList.put("01",
                            marketingResponse.list);

                    getMarketingContentFlow(1);
                }

                @Override
                public void exception(int errorCode, String errorMsg) {
                    getMarketingContentFlow(2);
                }
            });
        } else if (status == 1) {
            getFile(activity, "01", new IGetFileCallback() {
                @Override
                public void callback(int status, ArrayList<MarketingItem> list) {
                    getMarketingContentFlow(2);
                }
            });
        } else if (status == 2) {
            MarketingRequest request = new MarketingRequest();
            request.send("02", new IResponseCallback() {
                @Override
                public void callback(Response response) {
                    MarketingResponse marketingResponse = (MarketingResponse) response;
                    CommonInfo.promotionList.put("02",
                            marketingResponse.list);

                    getMarketingContentFlow(3);
                }

                @Override
                public void exception(int errorCode, String errorMsg) {
                    getMarketingContentFlow(3);
                }
            });
        } else if (status == 3) {
            getFile(activity, "02",
                    new IGetFileCallback() {
                        @Override
                        public void callback(int status,
                                             ArrayList<MarketingItem> list) {
                            flowStatus = FLOW_SOUND;
                        }
                    });
        }
    }

    /**
     * Each item counts once toward currentIndex whether it was already on disk, downloaded or
     * failed, and the callback fires when the count reaches imagesCount. E.g. three items with one
     * cached: the loop counts 1, the two downloads bring it to 3, and the callback runs once from
     * the last download. A null or empty list calls back immediately; an all-cached list calls
     * back before the loop ends.
     */
    private void getFile(final Context context, String loc,
                         final IGetFileCallback callback) {
        ArrayList<MarketingItem> promotionList = CommonInfo.promotionList
                .get(loc);
        if (promotionList != null && !promotionList.isEmpty()) {
            imagesCount = promotionList.size();
            currentIndex = 0;
            for (int i = 0; i < promotionList.size(); i++) {
                MarketingItem promotion = promotionList.get(i);
                final String fileName = promotion.imageName;
                // Existing files are kept, so each image name is fetched only once.
                if (!CommonUtility.existFile(context, fileName)) {

                    DratetoHttpParams params = new DratetoHttpParams();
                    // The item's full image address goes in ip, with an empty api path.
                    params.ip = promotion.image;
                    params.api = "";
                    params.C2SDataType = 0;
                    params.S2CDataType = 3;
                    params.callback = new IHttpCallback() {
                        @Override
                        public void callback(HttpData httpData) {
                            currentIndex++;
                            CommonUtility.saveFile(context, fileName, httpData.b);

                            if (currentIndex == imagesCount) {
                                callback.callback(0, null);
                            }
                        }

                        @Override
                        public void exception(HttpData httpData) {
                            // A failed image is still counted, so one bad download cannot stall
                            // the batch; nothing is saved for it.
                            currentIndex++;
                            if (currentIndex == imagesCount) {
                                callback.callback(0, null);
                            }
                        }
                    };

                    DratetoHttpGet request = new DratetoHttpGet(params);
                    ThreadPoolManager.execute(request);

                } else {
                    currentIndex++;
                    if (currentIndex == imagesCount) {
                        callback.callback(0, null);
                    }
                }
            }
        } else {
            callback.callback(0, null);
        }
    }

    /**
     * Success stores the menu in AppInfo.appMenu and moves to FLOW_ANNOUNCE; failure reports
     * CALLBACK_AUTH_FAIL and leaves flowStatus at FLOW_WAIT, so the loop idles.
     */
    private void getAppMenu() {
        GetAppMenuRequest request = new GetAppMenuRequest();
        request.send(new IResponseCallback() {
            @Override
            public void callback(Response response) {
                AppInfo.appMenu = ((GetAppMenuResponse) response).list;
                flowStatus = FLOW_ANNOUNCE;
            }

            @Override
            public void exception(int errorCode, String errorMsg) {
                callback.callback(CALLBACK_AUTH_FAIL);
            }
        });
    }

    /**
     * Every outcome, including a failed request, reports CALLBACK_APP_INIT_COMPLETED; the
     * announcement info is not kept here.
     */
    private void showAnnounce() {
        AnnouncementRequest request = new AnnouncementRequest();
        request.send(new IResponseCallback() {
            @Override
            public void callback(Response response) {
                AnnouncementResponse generalResponse = (AnnouncementResponse) response;
                if (generalResponse.info != null) {
                    callback.callback(CALLBACK_APP_INIT_COMPLETED);
                } else {
                    callback.callback(CALLBACK_APP_INIT_COMPLETED);
                }
            }

            @Override
            public void exception(int errorCode, String errorMsg) {
                callback.callback(CALLBACK_APP_INIT_COMPLETED);
            }
        });
    }

    /**
     * Implemented by the caller; may be invoked on a background thread, as appInitFlow's loop
     * does.
     */
    public interface ICallback {
        void callback(int status);
    }
}
