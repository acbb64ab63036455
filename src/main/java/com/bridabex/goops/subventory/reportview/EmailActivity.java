/*
 * Builds an email share action that attaches files and hands them to a mail app, falling back to
 * an alert when the device has no handler. A factory chain fills in defaults and calls init, which
 * stores the message fields. prepareWithActivityItems then resolves the attachment paths. start
 * turns the stored fields into an Intent through EmailService and launches it.
 * prepareWithActivityItems must run before start, or attachmentFilePaths is still null when the
 * Intent is built.
 */
package com.bridabex.goops.subventory.reportview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.bridabex.goops.R;
import com.bridabex.goops.subventory.services.EmailService;
import com.bridabex.goops.subventory.utilities.UIAlertView;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class EmailActivity extends SIActivity {
    /**
     * Set only by init; activityTitle and path resolution both read it, so init must run before
     * either.
     */
    private Context context;
    /**
     * When true, each activity item is passed through createFilePathAtExternalStorage before it is
     * attached; when false, items are used as given.
     */
    private boolean replaceForExternalPath;
    protected String title;
    protected String subject;
    protected String messageBody;
    protected boolean isHTML;
    protected String[] recipients;
    protected String[] attachmentFilePaths;

    /**
     * Shortest factory: always asks for external-path replacement.
     */
    public static SIActivity emailActivityWithTitle(Context ctx, String title, 
            String subject, String body) {
        return emailActivityWithTitle(ctx, title, subject, body, true);
    }
    
    /**
     * Takes the single recipient from the stored CSV export address, and always sends plain text
     * (isHTML false).
     */
    public static SIActivity  emailActivityWithTitle(Context ctx, String title, 
            String subject, String body, boolean replaceForExternalPath) {
        String to = UserDefaultsHelper.getInstance(ctx).csvExportEmailAddress();
        // A null or empty stored address gives an empty recipient array, so no null reaches the
        // mail Intent.
        String[] recipients = ((to == null) || to.equals("")) ? new String[0] : new String[] { to };
        
        return EmailActivity.emailActivityWithTitle(ctx, title, subject, body, 
                recipients, false, replaceForExternalPath);    	
    }

    public static SIActivity emailActivityWithTitle(Context ctx, String title, 
                                        String subject, String body, 
                                        String[] recipients, 
                                        boolean isHTML, 
                                        boolean replaceForExternalPath) {

        EmailActivity emailActivity = 
                new EmailActivity().init(ctx, title, subject, body, isHTML, 
                                         recipients, replaceForExternalPath);
        return emailActivity;
    }

    /**
     * Returns this so the factories can chain it onto the constructor. It does not touch
     * attachmentFilePaths, which only prepareWithActivityItems sets.
     */
    public EmailActivity init(Context ctx, String title, String subject, String body,
                            boolean isHTML, String[] recipients,
                            boolean replaceForExternalPath) {
        this.context = ctx;
        this.title = title;
        this.subject = subject;
        this.messageBody = body;
        this.isHTML = isHTML;
        this.recipients = recipients;

        this.replaceForExternalPath = replaceForExternalPath;
        return this;
    }

    @Override
    public String activityTitle() {
        return context.getString(R.string.email);
    }

    public Intent activityViewController() {
        return EmailService.mailComposeViewControllerlWithTitle(context, title,
                subject, messageBody, isHTML, recipients, attachmentFilePaths);
    }

    @Override
    public void prepareWithActivityItems(String[] activityItems) {
        // Collects only the paths that resolved; an item whose lookup returns null is dropped, so
        // three items with one failed lookup yield two attachments.
        List<String> attachments = new ArrayList<>(activityItems.length);

        for (String activityItem : activityItems) {
            String filePath = 
                    (replaceForExternalPath) 
                            ? Utilities.getUtilities().createFilePathAtExternalStorage(context, activityItem)
                                 : activityItem;
            
            if (filePath != null) {
                attachments.add(filePath);
            }
        }
        
        // Copies the list into the fixed-size array that EmailService takes; an empty input gives
        // a zero-length array rather than null.
        this.attachmentFilePaths = new String[attachments.size()];
        for (int i = 0; i < attachments.size(); i += 1) {
            this.attachmentFilePaths[i] = attachments.get(i);
        }
    }

    @Override
    public void start(Activity act) {
        // ActivityNotFoundException means no app on the device handles the mail Intent; the user
        // gets an alert instead of a crash.
        try {
            act.startActivity(this.activityViewController());
        } catch (ActivityNotFoundException e) {
            UIAlertView.showAlertWithTitle(act,
                    act.getString(R.string.email_client_issue),
                    act.getString(R.string.please_configure_your_email_on_this_device_));
        }
    }
}
