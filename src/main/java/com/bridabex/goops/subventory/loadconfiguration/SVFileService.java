/*
 * Talks to the cloud file service in two steps: a files query that finds a key's metadata and
 * compares its token with the caller's, and a download of the file body. checkFileWithKey chains
 * them and downloads only when metadata exists and the token differs. The shared client turns raw
 * responses into SubwayServiceResponse objects, which are then parsed into SVFileMetadata and
 * SVFile. Transport failures are wrapped as Error with code -1, and parse failures as SVError with
 * -1000 or -1005. The mode chosen at construction is sent with every request.
 */
package com.bridabex.goops.subventory.loadconfiguration;

import android.content.Context;
import android.text.TextUtils;

import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.services.SharedServiceClient;
import com.bridabex.goops.subventory.services.SubwayServiceResponse;
import com.bridabex.goops.subventory.services.ZYServiceClient;
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier;
import com.bridabex.goops.subventory.utilities.DateHelper;
import com.bridabex.goops.subventory.utilities.Error;
import com.bridabex.goops.subventory.utilities.SVError;
import com.bridabex.goops.subventory.utilities.ZYLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class SVFileService {

    private SVCloudConfigService.CloudServiceMode mode;

    SVFileService(Context context, SVCloudConfigService.CloudServiceMode mode) {
        this.mode = mode;
    }

    /**
     * Pulls the "files" array out of a query response. A missing array yields SVError -1000. An
     * exception while building or reading the response yields the transport error passed in, which
     * is null when the transport reported none, so the caller then sees neither files nor an
     * error.
     */
    private JsonResponseResult fileQueryResponseWithOperation(Context context, final SharedServiceClient client, Object responseObject, Error error) {
        JsonResponseResult jsonResponseResult;
        try {
            SubwayServiceResponse response = client.makeFromResponseObject(context, responseObject, error);
            JSONArray files = response.json.optJSONArray("files");
            if (files != null) {
                jsonResponseResult = new JsonResponseResult(files, null);
            } else {
                jsonResponseResult = new JsonResponseResult(null, new SVError(-1000, "Invalid file query JSON format. Unable to load"));
            }
        } catch (Exception e) {
            jsonResponseResult = new JsonResponseResult(null, error);
        }

        return jsonResponseResult;
    }

    /**
     * Accepts two response shapes: metadata and a "file" object nested under "data", or both at
     * the top level. When "data" exists, the top level is not consulted. A complete pair yields an
     * SVFile. Otherwise status code 4 gives SVError -1005 and anything else gives -1000, while an
     * exception yields the passed-in transport error, possibly null.
     */
    private FileResponseResult fileResponseWithOperation(Context context, SharedServiceClient client, Object responseObject, Error error) {
        FileResponseResult fileResponseResult;
        try {
            SubwayServiceResponse response = client.makeFromResponseObject(context, responseObject, error);
            JSONObject data = response.json.optJSONObject("data");
            SVFileMetadata fileMetadata;
            JSONObject json;
            if (data != null) {
                fileMetadata = this.fileMetadataFromJSON(data);
                json = data.optJSONObject("file");
                if (fileMetadata != null && json != null) {
                    SVFile file = new SVFile(fileMetadata, json);
                    fileResponseResult = new FileResponseResult(file, null);
                    return fileResponseResult;
                }
            } else {
                fileMetadata = this.fileMetadataFromJSON(response.json);
                json = response.json.optJSONObject("file");
                if (fileMetadata != null && json != null) {
                    SVFile file = new SVFile(fileMetadata, json);
                    fileResponseResult = new FileResponseResult(file, null);
                    return fileResponseResult;
                }
            }

            // status code 4 means the key is unknown to the service
            if (response.statusCode == 4) {
                fileResponseResult = new FileResponseResult(null, new SVError(-1005, "Cloud File not found"));
            } else {
                fileResponseResult = new FileResponseResult(null, new SVError(-1000, "Invalid file data JSON format. Unable to load"));
            }
        } catch (Exception e) {
            fileResponseResult = new FileResponseResult(null, error);
        }

        return fileResponseResult;
    }

    /**
     * Keeps array order and silently skips entries that are not JSON objects or lack any required
     * field, so an array of three with one incomplete entry gives a list of two.
     */
    private ArrayList<SVFileMetadata> fileMetadataListFromJSONArray(JSONArray filesJSONArray) {
        ArrayList<SVFileMetadata> fileMetadataArrayList = new ArrayList<>();

        for (int counter = 0; counter < filesJSONArray.length(); ++counter) {
            JSONObject fileJSON = filesJSONArray.optJSONObject(counter);
            if (fileJSON != null) {
                SVFileMetadata svFileMetadata = this.fileMetadataFromJSON(fileJSON);
                if (svFileMetadata != null) {
                    fileMetadataArrayList.add(svFileMetadata);
                }
            }
        }

        return fileMetadataArrayList;
    }

    /**
     * All seven values are required: a missing string field, or a timestamp for which DateHelper
     * returns null, makes the result null instead of a partly filled object.
     */
    private SVFileMetadata fileMetadataFromJSON(JSONObject json) {
        String key = json.optString("key", null);
        String name = json.optString("name", null);
        String fileName = json.optString("fileName", null);
        String token = json.optString("token", null);
        String type = json.optString("type", null);
        Date createdAt = DateHelper.dateFromISO8601String(json.optString("createdAt", null));
        Date updatedAt = DateHelper.dateFromISO8601String(json.optString("updatedAt", null));
        SVFileMetadata fileMetadata = null;
        if (key != null && name != null && fileName != null && token != null && type != null && createdAt != null && updatedAt != null) {
            fileMetadata = new SVFileMetadata(key, name, type, token, fileName, createdAt, updatedAt);
        }

        return fileMetadata;
    }

    /**
     * Queries files with the COMMON header, passing only the key plus the mode. The handler gets
     * the matching metadata with a null error, or (null, error) on failure.
     */
    private void loadFileMetadataWithKey(final Context context, final String key, final RestServiceClient.CompletionHandler completionHandler) {
        ZYLog.log("Query SV File Metadata: " + key);
        final SharedServiceClient client = ZYServiceClient.currentService(context, CommonHeaderIdentifier.HeaderType.COMMON);
        client.queryFiles(context, key, null, null, null, this.mode, new RestServiceClient.CompletionHandler() {
            public void callback(Object dataObj, Object error) {
                JsonResponseResult response = fileQueryResponseWithOperation(context, client, dataObj, error != null ? new Error(-1, error.toString()) : null);
                if (response.error != null) {
                    completionHandler.callback(null, response.error);
                } else {
                    JSONArray filesJSONArray = response.files;
                    if (filesJSONArray != null) {
                        ArrayList<SVFileMetadata> fileMetadataArrayList = fileMetadataListFromJSONArray(filesJSONArray);
                        SVFileMetadata fileMetadata = null;
                        Iterator<SVFileMetadata> iterator = fileMetadataArrayList.iterator();

                        // The first entry whose key equals the requested one, ignoring case, wins.
                        // So asking for "Config" accepts an entry keyed "config", and later
                        // duplicates are ignored.
                        while (iterator.hasNext()) {
                            SVFileMetadata metdata = iterator.next();
                            if (metdata.key.equalsIgnoreCase(key)) {
                                fileMetadata = metdata;
                                break;
                            }
                        }

                        if (fileMetadata != null) {
                            completionHandler.callback(fileMetadata, null);
                        } else {
                            // No matching entry is reported as (null, null), so not found is not
                            // treated as an error here.
                            completionHandler.callback(null, null);
                        }
                    } else {
                        completionHandler.callback(null, new SVError(-1000, "Invalid file query response"));
                    }

                }
            }
        });
    }

    /**
     * Reduces the lookup to (tokenMatch, metadata, error). tokenMatch is true only when metadata
     * was found, its token is non-empty and it equals matchToken ignoring case; metadata is passed
     * on even when the tokens differ. matchToken must be non-null whenever found metadata carries
     * a non-empty token, since equalsIgnoreCase is called on it.
     */
    void loadFileMetadataWithKey(Context context, String key, final String matchToken, final RestServiceClient.CompletionHandlerDynamicParams completionHandlerDynamicParams) {
        loadFileMetadataWithKey(context, key, new RestServiceClient.CompletionHandler() {
            public void callback(Object dataObj, Object error) {
                SVFileMetadata fileMetadata = null;
                if (dataObj != null) {
                    fileMetadata = (SVFileMetadata) dataObj;
                }

                if (fileMetadata != null) {
                    String token = fileMetadata.token;
                    if (!TextUtils.isEmpty(token)) {
                        completionHandlerDynamicParams.callback(matchToken.equalsIgnoreCase(token), fileMetadata, error);
                    } else {
                        completionHandlerDynamicParams.callback(false, fileMetadata, error);
                    }
                } else {
                    completionHandlerDynamicParams.callback(false, null, error);
                }

            }
        });
    }

    /**
     * Downloads one file with the GOVENTORY header and the current mode. The handler gets (file,
     * null) or (null, error); a parse that produced neither a file nor an error is turned into
     * SVError -1000.
     */
    private void loadFileWithKey(final Context context, String key, final RestServiceClient.CompletionHandler completionHandler) {
        ZYLog.log("Loading SV File Data: " + key);
        final SharedServiceClient client = ZYServiceClient.currentService(context, CommonHeaderIdentifier.HeaderType.GOVENTORY);
        client.getFileWithKey(context, key, this.mode, new RestServiceClient.CompletionHandler() {
            public void callback(Object dataObj, Object error) {
                FileResponseResult response = fileResponseWithOperation(context, client, dataObj, error != null ? new Error(-1, error.toString()) : null);
                if (response.error != null) {
                    completionHandler.callback(null, response.error);
                } else {
                    SVFile file = response.file;
                    if (file != null) {
                        completionHandler.callback(file, null);
                    } else {
                        completionHandler.callback(null, new SVError(-1000, "Invalid load file response"));
                    }

                }
            }
        });
    }

    /**
     * Delivers (tokenMatch, metadata, file, error). The body is fetched only when metadata exists
     * and tokenMatch is false; a matching token or missing metadata skips the download and reports
     * a null file.
     */
    void checkFileWithKey(final Context context, final String key, String token, final RestServiceClient.CompletionHandlerDynamicParams completionHandlerDynamicParams) {

        loadFileMetadataWithKey(context, key, token, new RestServiceClient.CompletionHandlerDynamicParams() {
            public void callback(final Object... arguments) {
                final Boolean tokenMatch = (Boolean) arguments[0];
                SVFileMetadata fileMetadata = (SVFileMetadata) arguments[1];
                final Error error = (Error) arguments[2];
                // Unboxing tokenMatch cannot hit null, because the overload above always passes a
                // primitive boolean.
                if (fileMetadata != null && !tokenMatch) {
                    final SVFileMetadata finalFileMetadata = fileMetadata;
                    loadFileWithKey(context, key, new RestServiceClient.CompletionHandler() {
                        // This error parameter shadows the outer one. The outer one is always null
                        // in this branch, since metadata only arrives with a null error, so the
                        // handler receives the download's error.
                        public void callback(Object dataObj, Object error) {
                            SVFile file = null;
                            if (dataObj != null) {
                                file = (SVFile) dataObj;
                            }

                            completionHandlerDynamicParams.callback(tokenMatch, finalFileMetadata, file, error);
                        }
                    });
                } else {
                    completionHandlerDynamicParams.callback(tokenMatch, fileMetadata, null, error);
                }

            }
        });
    }
}
