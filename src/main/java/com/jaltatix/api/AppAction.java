/*
 * Wraps each Api method in a Request subclass whose call() forwards the captured arguments. submit
 * hands the Request to a shared pool of daemon threads. Request.run catches exceptions and posts
 * the outcome to a main-looper Handler. A thrown exception and a null reply both end in onFailure
 * with the same text, so a listener cannot tell them apart. Requests run concurrently with no
 * ordering between them. The single instance comes from getInstance, which fixes the context used
 * by Api and for the failure text.
 */
package com.jaltatix.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.jaltatix.R;
import com.jaltatix.entity.AppPassword;
import com.jaltatix.util.Log;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the HTTP calls of Api off the main thread and answers through the caller's listener on the
 * main thread: onSuccess with the reply, onFailure with a text to show when no reply came
 * (Api gave null: no connection, a status other than 200, or an exception).
 */
public class AppAction {
    /**
     * Serves as the log tag and as the name of every worker thread.
     */
    private static final String TAG = AppAction.class.getSimpleName();

    /**
     * Created lazily under the class lock in getInstance and never reset.
     */
    private static AppAction instance;

    /**
     * Used here only to resolve the failure text on the main thread.
     */
    private final Context context;
    private final Api api;
    /**
     * Bound explicitly to the main looper, so posted results run on the UI thread whichever thread
     * first built the instance.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool starts a new thread whenever none is idle, with no upper limit, and ends
     * threads that stay idle for 60 seconds.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            // Daemon threads do not keep the JVM alive while a request is still running.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Private so that the only way to obtain an instance is getInstance.
     */
    private AppAction(Context context) {
        this.context = context;
        this.api = Api.getInstance(context);
    }

    /**
     * The first caller's application context is kept (Api keeps it too).
     */
    public static synchronized AppAction getInstance(Context context) {
        // The method is synchronized, so two first callers racing here still create only one
        // instance.
        if (instance == null) {
            // The application context avoids holding an Activity for the singleton's lifetime; the
            // given context is used only if that returns null. Later calls ignore their context
            // argument.
            Context appContext = context.getApplicationContext();
            instance = new AppAction(appContext != null ? appContext : context);
        }
        return instance;
    }

    /**
     * One request: call() runs on a worker thread, its result goes to the listener on the main
     * thread.
     */
    private abstract class Request<T> implements Runnable {
        /**
         * Used only to label log lines.
         */
        private final String name;
        private final ActionCallbackListener<T> listener;

        Request(String name, ActionCallbackListener<T> listener) {
            this.name = name;
            this.listener = listener;
        }

        abstract T call();

        @Override
        public void run() {
            // Stays null when call() throws, so an exception follows the same path as a null
            // reply.
            T result = null;
            try {
                result = call();
            } catch (Exception e) {
                Log.e(TAG, name + ":" + e.getMessage());
            }
            // The result variable is reassigned above, so it is copied to a final local that the
            // anonymous Runnable can capture.
            final T data = result;
            // A null listener means fire-and-forget: the call still runs and its exception is
            // still logged, but nothing is posted.
            if (listener == null) {
                return;
            }
            // If the main looper has already quit, post returns false and the listener is never
            // called.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Any non-null value counts as success, including an empty string or array;
                    // judging the content is left to the listener.
                    if (data != null) {
                        listener.onSuccess(data);
                    } else {
                        Log.e(TAG, name + ":no reply");
                        // The text is resolved from the application context, so it follows the
                        // current locale.
                        listener.onFailure(context.getString(R.string.errorResponseFailed));
                    }
                }
            });
        }
    }

    /**
     * Returns at once; the listener is always called later through the handler, never from inside
     * submit.
     */
    private void submit(Request<?> request) {
        executor.execute(request);
    }

    /**
     * Each public method from here on follows one pattern: its parameters are final so the
     * anonymous Request can capture them, and call() passes them unchanged to the matching Api
     * method.
     */
    public void getServerVersion(ActionCallbackListener<String> listener) {
        submit(new Request<String>("getServerVersion", listener) {
            @Override
            String call() {
                return api.getServerVersion();
            }
        });
    }

    public void getFileVersion(ActionCallbackListener<String> listener) {
        submit(new Request<String>("getFileVersion", listener) {
            @Override
            String call() {
                return api.getFileVersion();
            }
        });
    }

    /**
     * Sends the crash report; nobody waits for the answer.
     */
    public void sendException(final String exceptionInfo) {
        // With a null listener the reply is dropped, and a failure is only logged.
        submit(new Request<String>("sendException", null) {
            @Override
            String call() {
                return api.sendException(exceptionInfo);
            }
        });
    }

    public void getAuth(final String account, ActionCallbackListener<String> listener) {
        submit(new Request<String>("getAuth", listener) {
            @Override
            String call() {
                return api.getAuth(account);
            }
        });
    }

    public void getDealearPassword(final String sign, ActionCallbackListener<String> listener) {
        submit(new Request<String>("getDealearPassword", listener) {
            @Override
            String call() {
                return api.getDealearPassword(sign);
            }
        });
    }

    public void setDealearPassword(final String sign, final String oldPassword, final String newPassword,
                                   final int type, ActionCallbackListener<String> listener) {
        submit(new Request<String>("setDealearPassword", listener) {
            @Override
            String call() {
                return api.setDealearPassword(sign, oldPassword, newPassword, type);
            }
        });
    }

    /**
     * The listener's type follows the Api return type, here an AppPassword object instead of a
     * string.
     */
    public void getUserAppPwd(final String account, ActionCallbackListener<AppPassword> listener) {
        submit(new Request<AppPassword>("getUserAppPwd", listener) {
            @Override
            AppPassword call() {
                return api.getUserAppPwd(account);
            }
        });
    }

    public void getTel(final long userId, ActionCallbackListener<String> listener) {
        submit(new Request<String>("getTel", listener) {
            @Override
            String call() {
                return api.getTel(userId);
            }
        });
    }

    public void getMailCode(final String account, ActionCallbackListener<String> listener) {
        submit(new Request<String>("getMailCode", listener) {
            @Override
            String call() {
                return api.getMailCode(account);
            }
        });
    }

    public void changePassword(final String random, final String mailCode, final String desData,
                               final String account, ActionCallbackListener<String> listener) {
        submit(new Request<String>("changePassword", listener) {
            @Override
            String call() {
                return api.changePassword(random, mailCode, desData, account);
            }
        });
    }

    public void addBuddy(final String userAccount, final String buddyAccount, ActionCallbackListener<String> listener) {
        submit(new Request<String>("addBuddy", listener) {
            @Override
            String call() {
                return api.addBuddy(userAccount, buddyAccount);
            }
        });
    }

    public void removeBuddy(final String userId, final String buddyId, ActionCallbackListener<String> listener) {
        submit(new Request<String>("removeBuddy", listener) {
            @Override
            String call() {
                return api.removeBuddy(userId, buddyId);
            }
        });
    }

    public void getUsersPosition(final long userId, final String time, ActionCallbackListener<String> listener) {
        submit(new Request<String>("getUsersPosition", listener) {
            @Override
            String call() {
                return api.getUsersPosition(userId, time);
            }
        });
    }

    /**
     * The capitalised name is kept as declared; it forwards to api.GetTrack with the same
     * arguments.
     */
    public void GetTrack(final long userId, final String start, final String end, ActionCallbackListener<String> listener) {
        submit(new Request<String>("GetTrack", listener) {
            @Override
            String call() {
                return api.GetTrack(userId, start, end);
            }
        });
    }

    public void uploadFence(final long userId, final String mapData, ActionCallbackListener<String> listener) {
        submit(new Request<String>("uploadFence", listener) {
            @Override
            String call() {
                return api.uploadFence(userId, mapData);
            }
        });
    }

    public void downloadFence(final long userId, ActionCallbackListener<String> listener) {
        submit(new Request<String>("downloadFence", listener) {
            @Override
            String call() {
                return api.downloadFence(userId);
            }
        });
    }

    /**
     * Uploads a picture to a user (sendType 0) or a group (1); sqlId is the message row, whose
     * upload progress is reported while the file goes out.
     */
    public void uploadPicture(final long myId, final long recvId, final String fileName, final File file,
                              final int sendType, final long sqlId, final String remark,
                              ActionCallbackListener<String> listener) {
        submit(new Request<String>("uploadPicture", listener) {
            @Override
            String call() {
                return api.uploadPicture(myId, recvId, fileName, file, sendType, sqlId, remark);
            }
        });
    }

    /**
     * Downloads a picture from its address on the picture server.
     */
    public void downloadPicture(final long myId, final long picId, final String name, final String url,
                                ActionCallbackListener<byte[]> listener) {
        // An empty array still counts as success, because only null leads to onFailure.
        submit(new Request<byte[]>("downloadPicture", listener) {
            @Override
            byte[] call() {
                return api.downloadPicture(myId, picId, name, url);
            }
        });
    }

    /**
     * Uploads a file to "My upload"; taskId (a message row, or -1) gets the upload progress.
     */
    public void UploadFile(final long userId, final String fileName, final int connectType, final File file,
                           final long taskId, ActionCallbackListener<String> listener) {
        // The public name is capitalised, but the call goes to the lower-case api.uploadFile, with
        // connectType moved before file.
        submit(new Request<String>("UploadFile", listener) {
            @Override
            String call() {
                return api.uploadFile(userId, fileName, connectType, file, taskId);
            }
        });
    }

    public void CheckNFC(final long userId, final String recordCode, final String nfcCode,
                         ActionCallbackListener<String> listener) {
        submit(new Request<String>("CheckNFC", listener) {
            @Override
            String call() {
                return api.CheckNFC(userId, recordCode, nfcCode);
            }
        });
    }

    public void CheckGPS(final long userId, final String lat, final String lng, ActionCallbackListener<String> listener) {
        submit(new Request<String>("CheckGPS", listener) {
            @Override
            String call() {
                return api.CheckGPS(userId, lat, lng);
            }
        });
    }

    /**
     * Uploads the patrol results; the reply is the response headers and body.
     */
    public void uploadCheckEvent(final long userId, final String checkTime, final String eventResult,
                                 ActionCallbackListener<Pair<Map<String, List<String>>, byte[]>> listener) {
        // Only the Pair itself must be non-null; the listener must check its headers map and body.
        submit(new Request<Pair<Map<String, List<String>>, byte[]>>("uploadCheckEvent", listener) {
            @Override
            Pair<Map<String, List<String>>, byte[]> call() {
                return api.uploadCheckEvent(userId, checkTime, eventResult);
            }
        });
    }
}
