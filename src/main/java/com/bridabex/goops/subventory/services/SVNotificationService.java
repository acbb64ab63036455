/*
 * Builds support notifications and sends them to the server's Notification endpoint as multipart
 * POST requests. A notification is either assembled from the current user and device defaults or
 * rebuilt from saved JSON. It is then serialized to a JSON part named info, optionally joined by a
 * zip part read fully into memory from the notification's attached file. Both send methods resolve
 * the common base URL, create the Retrofit interface and pass the stored token, or an empty
 * string, as a header. They turn any error text into an SVError before calling the caller's
 * handler; the only difference is that one runs the request asynchronously and the other
 * synchronously.
 */
package com.bridabex.goops.subventory.services;

import android.content.Context;

import com.bridabex.accuops.debug.R;
import com.bridabex.goops.subventory.SubWayApplication;
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier;
import com.bridabex.goops.subventory.utilities.DateHelper;
import com.bridabex.goops.subventory.utilities.JSONHelper;
import com.bridabex.goops.subventory.utilities.SVError;
import com.bridabex.goops.subventory.utilities.TokenCredentials;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.utilities.Utilities;
import com.bridabex.goops.utilities.ExtensionsKt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.BufferedSink;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public class SVNotificationService {

    /**
     * Retrofit interface for the single upload call: each map entry becomes one form part, and the
     * token travels in the BasicAuthentication header.
     */
    private interface SendSupportNotifService {
        @Multipart
        @POST("Notification")
        Call<ResponseBody> sendSupportNotif(@Header("BasicAuthentication") String header, @PartMap Map<String, RequestBody> info);
    }

    /**
     * Request body that holds its whole payload as a byte array and writes it in one call, so its
     * contents are fixed when it is constructed.
     */
    private class SVNotificationAttachment extends RequestBody {

        private final String filename;
        private final String mimeType;
        private final byte[] byteString;

        SVNotificationAttachment(String theMimeType, byte[] data, String name) {
            filename = name;
            mimeType = theMimeType;
            byteString = data;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse(mimeType);
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            sink.write(byteString);
        }
    }

    /**
     * Data holder for one notification: attachment, filename and key are public so callers can set
     * the zip file and its name after construction, while the other fields are filled only through
     * the constructor.
     */
    public class SVNotification {
        public File attachment;
        public String filename;
        public String key;
        String type;
        String to;
        String from;
        Date date;
        String subject;
        String message;
        String cc;
        String storeKey;
        String phoneNumber;
        String email;
        String device;
        String os;
        String appVersion;
        String appInstanceId;
        String referenceId;

        public SVNotification(String identifier, String theType, String theTo, String theFrom, Date theDate, String theSubject, String theMessage, HashMap<String, String> properties) {
            key = identifier;
            type = theType;
            to = theTo;
            from = theFrom;
            date = theDate;
            subject = theSubject;
            message = theMessage;
            // With a null map, every optional field stays null, and a key missing from a non-null
            // map gives null the same way; JSONObjectWithNotification then leaves those fields out
            // of the JSON.
            if (properties != null) {
                cc = properties.get("cc");
                storeKey = properties.get("storeKey");
                phoneNumber = properties.get("phoneNumber");
                email = properties.get("email");
                device = properties.get("device");
                os = properties.get("os");
                appVersion = properties.get("appVersion");
                appInstanceId = properties.get("appInstanceId");
                referenceId = properties.get("referenceId");
            }
        }
    }

    /**
     * Reads the whole file at path into memory in 1024-byte chunks and wraps it as an attachment
     * with the given MIME type and name. Returns null if the file cannot be opened or read, and
     * the send methods treat null as no attachment.
     */
    private SVNotificationAttachment attachmentWithPath(String path, String mimeType, String fileName) {
        Diagnostics.leaveBreadcrumb("attachmentWithPath filename %s at path: %s", fileName, path);
        FileInputStream is = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            is = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }
            return new SVNotificationAttachment(mimeType, baos.toByteArray(), fileName);
        } catch (FileNotFoundException e) {
            Diagnostics.leaveBreadcrumb("attachmentWithPath FileNotFoundException, %s", e.getMessage());
        } catch (IOException e) {
            Diagnostics.leaveBreadcrumb("attachmentWithPath IOException, %s", e.getMessage());
        } finally {
            // Runs on every path, success or failure; a failure to close is only logged and does
            // not change the returned value.
            try {
                baos.close();
            }
            catch (IOException e) {
                Diagnostics.leaveBreadcrumb("attachmentWithPath baos.close() IOException, %s", e.getMessage());
            }
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    Diagnostics.leaveBreadcrumb("attachmentWithPath is.close() IOException, %s", e.getMessage());
                }
            }
        }
        // Reached only after a caught exception, because the success path returns from inside the
        // try block.
        Diagnostics.leaveBreadcrumb("attachmentWithPath exception happened, method returns null");
        return null;
    }

    /**
     * Sends the notification on a background request and reports through completion with the raw
     * response data and either null or an SVError. The JSON part is always built; the zip part is
     * added only when an attachment file is set and can be read.
     */
    public void sendNotificationNow(final Context ctx, SVNotification notification, final RestServiceClient.CompletionHandler completion) {
        CommonHeaderIdentifier.HeaderType headerType = CommonHeaderIdentifier.HeaderType.COMMON;
        String url = SubventoryServiceClient.newWithContext(ctx, headerType).getBaseUrl();
        Retrofit retrofit = RetrofitHelper.getRetrofit(ctx, url, headerType);
        SendSupportNotifService service = retrofit.create(SendSupportNotifService.class);

        String jsonString = JSONObjectWithNotification(notification);
        SVNotificationAttachment jsonAttachment = new SVNotificationAttachment("application/json", jsonString.getBytes(), "info.json");
        Map<String, RequestBody> attachments = new HashMap<>();
        // Retrofit places each PartMap key inside name="..." of the part's Content-Disposition
        // header, so the embedded quote closes the name and appends a filename, giving
        // name="info"; filename="info.json".
        String jsonKey = "info\"; filename=\"" + "info.json" + "\"";
        attachments.put(jsonKey, jsonAttachment);

        File logFile = notification.attachment;
        if (logFile != null) {
            SVNotificationAttachment attachment = attachmentWithPath(notification.attachment.getAbsolutePath(), "application/zip", notification.filename);
            if (attachment != null) {
                // For example, a filename of logs.zip produces the key zipfile";
                // filename="logs.zip", so the part goes out with name="zipfile" and that file
                // name.
                String key = String.format("zipfile\"; filename=\"%s\"", notification.filename);
                attachments.put(key, attachment);
            }
        }
        String tokenString = TokenCredentials.tokenCredentials(ctx).token();
        // A missing token is sent as an empty header value, so the request still goes out and the
        // server decides how to answer.
        if (tokenString == null) {
            tokenString = "";
        }
        Call<ResponseBody> call = service.sendSupportNotif(tokenString, attachments);
        RetrofitHelper.requestAsync(call, new RestServiceClient.CompletionHandler() {
            @Override
            public void callback(Object data, Object errorString) {
                if (completion != null) {
                    com.bridabex.goops.subventory.utilities.Error error = null;
                    // Any error starts out as -2000 "Unknown Error". It is replaced only when the
                    // error text parses as JSON. An "errorCode" that is absent or not numeric
                    // keeps the -2000 code.
                    if (errorString != null) {
                        error = new SVError(-2000, "Unknown Error");
                        JSONObject errorJson = JSONHelper.objectFromJSONString((String) errorString);
                        if (errorJson != null) {
                            int errorCode = errorJson.optInt("errorCode", -2000);
                            String errorMsg = errorJson.optString("errorMessage");
                            error = new SVError(errorCode, errorMsg);
                        }
                    }
                    completion.callback(data, error);
                }
            }
        });
    }

    /**
     * Same request as sendNotificationNow, but RetrofitHelper.requestSync runs it on the calling
     * thread, so this must not be called where blocking network work is not allowed.
     */
    public void sendNotificationNowSync(final Context ctx, SVNotification notification, final RestServiceClient.CompletionHandler completion) {
        CommonHeaderIdentifier.HeaderType headerType = CommonHeaderIdentifier.HeaderType.COMMON;
        String url = SubventoryServiceClient.newWithContext(ctx, headerType).getBaseUrl();
        Retrofit retrofit = RetrofitHelper.getRetrofit(ctx, url, headerType);

        String jsonString = JSONObjectWithNotification(notification);
        SVNotificationAttachment jsonAttachment = new SVNotificationAttachment("application/json", jsonString.getBytes(), "info.json");
        Map<String, RequestBody> attachments = new HashMap<>();
        String jsonKey = "info\"; filename=\"" + "info.json" + "\"";
        attachments.put(jsonKey, jsonAttachment);

        File logFile = notification.attachment;
        if (logFile != null) {
            SVNotificationAttachment attachment = attachmentWithPath(logFile.getAbsolutePath(), "application/zip", notification.filename);
            if (attachment != null) {
                String key = String.format("zipfile\"; filename=\"%s\"", notification.filename);
                attachments.put(key, attachment);
            }
        }

        SendSupportNotifService service = retrofit.create(SendSupportNotifService.class);
        String tokenString = TokenCredentials.tokenCredentials(ctx).token();
        if (tokenString == null) {
            tokenString = "";
        }
        Call<ResponseBody> call = service.sendSupportNotif(tokenString, attachments);
        RetrofitHelper.requestSync(call, new RestServiceClient.CompletionHandler() {
            @Override
            public void callback(Object data, Object errorString) {
                if (completion != null) {
                    com.bridabex.goops.subventory.utilities.Error error = null;
                    // Uses the same mapping as the asynchronous path: the fallback is -2000, and
                    // the code and message are replaced only when the error text parses as JSON.
                    if (errorString != null) {
                        error = new SVError(-2000, "Unknown Error");
                        JSONObject errorJson = JSONHelper.objectFromJSONString((String) errorString);
                        if (errorJson != null) {
                            int errorCode = errorJson.optInt("errorCode", -2000);
                            String errorMsg = errorJson.optString("errorMessage");
                            error = new SVError(errorCode, errorMsg);
                        }
                    }
                    completion.callback(data, error);
                }
            }
        });
    }

    /**
     * Serializes a notification into the JSON text sent as the info part. Fixed fields are always
     * put, the optional ones only when non-null, and referenceId always ends up present.
     */
    public String JSONObjectWithNotification(SVNotification notif) {
        JSONObject dict = new JSONObject();
        try {
            String sourceApp = "accuops";

	        // The value is compared against the literal just assigned above, so the display name
	        // set below is the one that is sent.
	        if (sourceApp.equalsIgnoreCase("accuops")) {
                sourceApp = "BOHA! Ops";
            }

            sourceApp = ExtensionsKt.capitalizeFirstLetter(sourceApp);

            // In org.json, putting a null value removes the key, so a null key, type, to, from,
            // subject or message is simply absent from the output.
            dict.put("sourceApp", sourceApp);
            dict.put("key", notif.key);
            dict.put("type", notif.type);
            dict.put("to", notif.to);
            dict.put("from", notif.from);
            // The date is sent as an ISO 8601 string, the same form loadNotification parses back.
            dict.put("date", DateHelper.dateToISO8601String(notif.date));
            dict.put("subject", notif.subject);
            dict.put("message", notif.message);
            if (notif.cc != null) {
                dict.put("cc", notif.cc);
            }
            if (notif.storeKey != null) {
                dict.put("storeKey", notif.storeKey);
            }
            if (notif.phoneNumber != null) {
                dict.put("phoneNumber", notif.phoneNumber);
            }
            if (notif.email != null) {
                dict.put("email", notif.email);
            }
            if (notif.device != null) {
                dict.put("device", notif.device);
            }
            if (notif.os != null) {
                dict.put("os", notif.os);
            }
            if (notif.appVersion != null) {
                dict.put("appVersion", notif.appVersion);
            }
            if (notif.appInstanceId != null) {
                dict.put("appInstanceId", notif.appInstanceId);
            }
            if (notif.referenceId != null) {
                dict.put("referenceId", notif.referenceId);
            } else {
                UserDefaultsHelper userDefaults = UserDefaultsHelper.getInstance(SubWayApplication.getAppContext());
                String Id = userDefaults.appInstanceId(SubWayApplication.getAppContext());
                dict.put("referenceId", Id);
            }
            if (notif.filename != null) {
                dict.put("filename", notif.filename);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers receive null instead of a partial JSON string when org.json rejects a value.
            return null;
        }
        return dict.toString();
    }

    /**
     * Rebuilds a notification from JSON written by JSONObjectWithNotification. Only key, type, to,
     * from, date, subject, message, filename and referenceId come from the JSON; store, contact,
     * device and app fields are taken fresh from the current defaults.
     */
    public SVNotification loadNotification(Context context, JSONObject dict) {
        String key = dict.optString("key");
        String type = dict.optString("type");
        String to = dict.optString("to");
        String from = dict.optString("from");
        // A missing or empty date gives a null date; any other text is parsed with DateHelper.
        Date date = dict.optString("date").equals("") ? null : DateHelper.dateFromISO8601String(dict.optString("date"));
        String subject = dict.optString("subject");
        String message = dict.optString("message");
        String filename = dict.optString("filename");
        HashMap<String, String> params = defaultParameters(context);
        // optString returns an empty string for an absent key, so a rebuilt notification never has
        // a null referenceId and keeps whatever the JSON held.
        params.put("referenceId", dict.optString("referenceId"));
        SVNotification notif = new SVNotification(key, type, to, from, date, subject, message, params);
        // The filename is set after construction because the constructor takes no filename; the
        // attachment file stays null, so a caller that wants the zip resent must set it.
        notif.filename = filename;
        return notif;
    }

    /**
     * Creates a new support notification with a random UUID key, type and recipient both
     * "support", the current time as its date, and properties from defaultParameters.
     */
    public SVNotification makeSupportNotification(Context context, String from, String phone, String email, String subject, String message) {
        HashMap<String, String> params = defaultParameters(context);
        String key = UUID.randomUUID().toString();
        return new SVNotification(key, "support", "support", from, new Date(), subject, message, params);
    }

    /**
     * Collects store, contact, device and app details from the user defaults and device utilities;
     * these become the optional fields of an SVNotification.
     */
    private HashMap<String, String> defaultParameters(Context context) {
        HashMap<String, String> parameters = new HashMap<>();

        // A null or empty store number becomes the localized unknown string, so storeKey is never
        // empty; for example, a stored value of "" is sent as that string.
        String storeNumber = UserDefaultsHelper.getInstance(context).storeNumber() == null ? "" : UserDefaultsHelper.getInstance(context).storeNumber();
        storeNumber = storeNumber.isEmpty() ? context.getString(R.string._unknown_) : storeNumber;

        parameters.put("storeKey", storeNumber);
        parameters.put("phoneNumber", UserDefaultsHelper.getInstance(context).userPhone());
        parameters.put("email", UserDefaultsHelper.getInstance(context).userEmail());

        parameters.put("device", Utilities.getUtilities().deviceModel());
        parameters.put("deviceName", Utilities.getUtilities().getDeviceName(false));
        // Joins the system name and version with a slash, giving values such as name/version.
        parameters.put("os", Utilities.getUtilities().deviceSystemName() + "/" + Utilities.getUtilities().deviceSystemVersion());
        parameters.put("appVersion", Utilities.getUtilities().getVersionName(context));
        parameters.put("appInstanceId", UserDefaultsHelper.getInstance(context).appInstanceId(context));

        return parameters;
    }

    public List<String> getAllLogFileURLs(Context context) {
        return getAllLogFileURLs(context, null);
    }

    /**
     * The count is passed unchanged to Diagnostics.logFilePaths; the one-argument overload passes
     * null.
     */
    public List<String> getAllLogFileURLs(Context context, Integer numberOfFiles) {
        return Diagnostics.logFilePaths(context, numberOfFiles);
    }
}
