/*
 * Adapts SVFileService results for callers. It picks the dev or live service mode once, forwards
 * key and token lookups, and rewrites each callback's payload: raw file metadata becomes an
 * SVCloudConfigFile, and a downloaded file becomes its JSON text. Callbacks keep their positional
 * order, with the token-match flag first and the error last.
 */
package com.bridabex.goops.subventory.loadconfiguration;

import android.content.Context;

import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.utilities.Error;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;

public final class SVCloudConfigService {
    private SVFileService fileService;

    SVCloudConfigService(Context context) {
        // A true cloud-mode preference selects dev and false selects live; the choice is fixed for
        // this instance's lifetime.
        boolean devMode = UserDefaultsHelper.getInstance(context).getCloudMode();
        CloudServiceMode serviceMode = devMode ? CloudServiceMode.dev : CloudServiceMode.live;
        fileService = new SVFileService(context, serviceMode);
    }

    /**
     * Delivers four values to the handler: token match, converted config file, file JSON string
     * and error. The string is null whenever the token matched and no download happened.
     */
    void checkFileDataWithKey(Context context, String key, String token, final RestServiceClient.CompletionHandlerDynamicParams completionHandlerDynamicParams) {
        fileService.checkFileWithKey(context, key, token, new RestServiceClient.CompletionHandlerDynamicParams() {
            @Override
            public void callback(Object... arguments) {
                Boolean tokenMatch = (Boolean) arguments[0];
                SVFileMetadata fileMetadata = (SVFileMetadata) arguments[1];
                SVFile file = (SVFile) arguments[2];
                Error error = (Error) arguments[3];
                completionHandlerDynamicParams.callback(tokenMatch, cloudConfigFileFromFileMetadata(fileMetadata), fileDataWithFile(file), error);
            }
        });
    }

    /**
     * Metadata-only variant: the handler gets three values (token match, converted config file and
     * error), and no file body is fetched.
     */
    void loadFileWithKey(Context context, String key, String token, final RestServiceClient.CompletionHandlerDynamicParams completionHandlerDynamicParams) {
        fileService.loadFileMetadataWithKey(context, key, token, new RestServiceClient.CompletionHandlerDynamicParams() {
            @Override
            public void callback(Object... arguments) {
                Boolean tokenMatch = (Boolean) arguments[0];
                SVFileMetadata fileMetadata = (SVFileMetadata) arguments[1];
                Error error = (Error) arguments[2];
                completionHandlerDynamicParams.callback(tokenMatch, cloudConfigFileFromFileMetadata(fileMetadata), error);
            }
        });
    }

    private SVCloudConfigFile cloudConfigFileFromFileMetadata(SVFileMetadata fileMetadata) {
        if (fileMetadata == null) return null;
        return new SVCloudConfigFile(fileMetadata);
    }

    private String fileDataWithFile(SVFile file) {
        if (file == null) return null;
        // Any exception from data() is swallowed, so the caller's callback still runs, with null
        // in place of the body.
        try {
            return file.data();
        } catch (Exception e) {
            return null;
        }
    }

    public enum CloudServiceMode {
        dev("dev"),
        live("live");

        private String value;

        CloudServiceMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

}
