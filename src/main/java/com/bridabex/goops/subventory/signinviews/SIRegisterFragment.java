/*
 * Shows a registration web page in a WebView and signs the user in with the token the site returns
 * in a later page URL. The fragment is retained across configuration changes, so its fields
 * outlive each view: the first URL is loaded once with common service headers, and later views
 * restore the saved page state. Page-finished events feed requestDidFinishWithSuccess, which
 * stores the token in the sign-in helpers and closes the activity on a Done page. SSL and load
 * errors go through requestDidFailLoadWithError to an alert whose OK action closes the activity,
 * while mailto links are handed to an email app instead.
 */
package com.bridabex.goops.subventory.signinviews;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridabex.goops.R;
import com.bridabex.goops.subventory.AppDelegate;
import com.bridabex.goops.subventory.main.BaseFragment;
import com.bridabex.goops.subventory.services.RequestSerializer;
import com.bridabex.goops.subventory.services.SubventoryServiceClient;
import com.bridabex.goops.subventory.utilities.Error;
import com.bridabex.goops.subventory.utilities.SubwayLog;
import com.bridabex.goops.subventory.utilities.TokenCredentials;
import com.bridabex.goops.subventory.utilities.UIAlertView;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.widget.ContextHelpDialogSupport;

public class SIRegisterFragment extends BaseFragment {
    /**
     * Application context, used for the service client and the sign-in helpers.
     */
    private Context context;
    private WebView webView;
    /**
     * Counts finished page loads; the first one is ignored when looking for a token.
     */
    private int responseCount;
    private boolean initialRequestMade;
    /**
     * Set by requestDidFailLoadWithError just before handleError formats it into the alert.
     */
    private Error error;
    private String token;

    private ContextHelpDialogSupport contextHelpDialog = null;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so the fields below, across activity recreation.
        setRetainInstance(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity().getApplicationContext();

        View v = inflater.inflate(R.layout.register_layout, container, false);
        // The state of the retained old WebView is saved before the field is pointed at the newly
        // inflated one.
        Bundle webViewState = null;
        if (webView != null) {
            webViewState = new Bundle();
            webView.saveState(webViewState);
        }
        webView =  v.findViewById(R.id.report_webview);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);

        // The client is set on every view; the first URL is loaded once and later view creations
        // restore the previous page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                requestDidFinishWithSuccess(url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError er) {
                // Cancelling the handler stops the load after the error alert has been requested.
                requestDidFailLoadWithError(er.getPrimaryError(), String.format("SSLError url: %s", er.getUrl()));
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (errorCode == -10 && failingUrl.startsWith("mailto:")) {
                    String email = failingUrl.substring(failingUrl.indexOf(":") + 1);
                    emailPromptWithEmail(email);
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                    return;
                }

                requestDidFailLoadWithError(errorCode, description);
            }
        });

        if (!initialRequestMade) {
            initialRequestMade = true;

            // The URL is the secure server's site plus the stored registration path, and the
            // headers come from the service client's serializer.
            String webSiteURLString = SubventoryServiceClient.webSiteURLForSecureZYServer(context);
            String registrationPath = UserDefaultsHelper.getInstance(context).registrationPath();
            String initialRequestURLString = webSiteURLString.concat(registrationPath);
            if (token != null) {
                initialRequestURLString = initialRequestURLString.concat(String.format("?token=%s", token));
            }

            RequestSerializer requestSerializer = RequestSerializer.serializer();
            SubventoryServiceClient.addCommonHeadersWithRequestSerializer(context, requestSerializer);
            webView.loadUrl(initialRequestURLString, requestSerializer.getHeaders());
        } else if (webViewState != null) {
            webView.restoreState(webViewState);
        }

        setBypassSave(true);

        // Requires the host activity to be a RegisterActivity. The previous help dialog is passed
        // in and the returned one is kept for the next view.
        RegisterActivity registerActivity = (RegisterActivity) getActivity();
        contextHelpDialog = registerActivity.showContextHelpDialog(contextHelpDialog, "registration");

        return v;
    }

    /**
     * If no app handles the send intent, the exception is only logged.
     */
    private void emailPromptWithEmail(String email) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String aEmailList[] = { email };
        emailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,"");
        emailIntent.setType("text/html");
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            getActivity().startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            SubwayLog.e("ERROR: %s", e);
        }
    }

    /**
     * Called when a page finished loading; after the first load, picks up the token from the query
     * and signs the user in with it.
     */
    private void requestDidFinishWithSuccess(String url) {
        String query = "";
        int querystr = url.indexOf("?");
        if (querystr == -1) { // http//google.com
            query = "";
        } else { // http://query.google.com/query?query=querystring
            query = url.substring(querystr + 1);
        }
        // Post-increment means the first finished load sees 0 and is skipped, and every later one
        // is parsed. Only pairs that split into exactly two parts on '=' are used.
        if (responseCount++ > 0) {
            String[] paramPairs = query.split("&");
            for (String pair : paramPairs) {
                String[] nvp = pair.split("=");
                if (nvp.length != 2) {
                    continue;
                }
                String name = nvp[0];
                String value = nvp[1];
                if (name.equals("token")) {
                    // For example, the query "token=ab12#" yields the value "ab12#" and the token
                    // "ab12".
                    value = value.replace("#", "");
                    token = value;
                    AppDelegate.sharedDelegate().userSignedInWithType(context, UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId, token);
                    TokenCredentials.tokenCredentials(context).setToken(context, token);
                    UserDefaultsHelper.getInstance(context).setUserSignInType(context, UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId);

                    // Takes the text from the last slash to the end, query included, so
                    // ".../Done?token=ab12" gives "/Done?token=ab12" and a Done page finishes the
                    // activity after sign-in.
                    String urlPart = url.substring(url.lastIndexOf("/"));
                    if (urlPart.length() > 0 && urlPart.contains("Done")) {
                        getActivity().finish();
                    }
                }
            }
        }

    }

    private void requestDidFailLoadWithError(int code, String description) {
        // A new Error replaces any earlier one on each failure.
        error = new Error();
        error.code = code;
        error.description = description;
        // Logs the current error value.
        SubwayLog.e("ERROR: %s", error);
        handleError();

    }

    /**
     * Formats the stored error into the localized message, and the alert's OK action finishes the
     * activity.
     */
    private void handleError() {
        String message = String.format(getActivity().getString(R.string.the_content_of_this_view_failed_to_load_error_s), error);
        UIAlertView.showAlertWithTitle(
                getActivity(),
                getActivity().getString(R.string.content_load_error),
                message,
                getActivity().getString(R.string.ok),
                null,
                msg -> {
                    getActivity().finish();
                    return false;
                },
                null
        );
    }
}
