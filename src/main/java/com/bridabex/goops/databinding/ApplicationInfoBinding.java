/*
 * Finds the about screen's views once and holds them in final fields. inflate expands the layout
 * unattached, optionally adds it to the parent, then hands the root to bind. bind looks up each
 * child by id and either builds the binding through the private constructor or throws, naming the
 * first missing view. With no variables or observed fields, the overridden binding hooks do
 * nothing and report no pending work.
 */
package com.bridabex.goops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import com.bridabex.goops.R;

/**
 * Typed view holder for the about screen layout (application_info); every field is resolved once,
 * when it is built. DataBindingUtil finds it through com.bridabex.goops.DataBinderMapperImpl. The
 * layout declares no variables, so there is nothing to bind after the views are found.
 */
public final class ApplicationInfoBinding extends ViewDataBinding {
  /**
   * Kept privately and returned by getRoot; the same LinearLayout also goes to the superclass as
   * its root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountIdLabel;

  @NonNull
  public final TextView accountNameLabel;

  @NonNull
  public final TextView allowedPrintersLabel;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView appStartedOnDateLabel;

  @NonNull
  public final Button btnRateApp;

  @NonNull
  public final Button btnSitelink;

  @NonNull
  public final Button btnVideoLink;

  @NonNull
  public final Button btnVideoVRLink;

  @NonNull
  public final TextView deviceIdLabel;

  @NonNull
  public final TextView deviceStartedOnDateLabel;

  @NonNull
  public final TextView lastAppLoggedInDateLabel;

  @NonNull
  public final TextView licenseAgreementLabel;

  @NonNull
  public final TextView locationNameLabel;

  @NonNull
  public final TextView locationNumberLabel;

  @NonNull
  public final TextView missingPrintServiceMsgLabel;

  @NonNull
  public final TextView versionInfoLabel;

  @NonNull
  public final TextView weatherLabel;

  /**
   * Private, so the only way in is bind, which has already checked every view.
   */
  private ApplicationInfoBinding(@Nullable Object bindingComponent, @NonNull LinearLayout rootView,
      @NonNull TextView accountIdLabel,
      @NonNull TextView accountNameLabel,
      @NonNull TextView allowedPrintersLabel,
      @NonNull TextView appName,
      @NonNull TextView appStartedOnDateLabel,
      @NonNull Button btnRateApp,
      @NonNull Button btnSitelink,
      @NonNull Button btnVideoLink,
      @NonNull Button btnVideoVRLink,
      @NonNull TextView deviceIdLabel,
      @NonNull TextView deviceStartedOnDateLabel,
      @NonNull TextView lastAppLoggedInDateLabel,
      @NonNull TextView licenseAgreementLabel,
      @NonNull TextView locationNameLabel,
      @NonNull TextView locationNumberLabel,
      @NonNull TextView missingPrintServiceMsgLabel,
      @NonNull TextView versionInfoLabel,
      @NonNull TextView weatherLabel) {
    // The trailing 0 tells ViewDataBinding that this binding observes no local fields, which
    // matches onFieldChange always returning false.
    super(bindingComponent, rootView, 0);
    this.rootView = rootView;
    this.accountIdLabel = accountIdLabel;
    this.accountNameLabel = accountNameLabel;
    this.allowedPrintersLabel = allowedPrintersLabel;
    this.appName = appName;
    this.appStartedOnDateLabel = appStartedOnDateLabel;
    this.btnRateApp = btnRateApp;
    this.btnSitelink = btnSitelink;
    this.btnVideoLink = btnVideoLink;
    this.btnVideoVRLink = btnVideoVRLink;
    this.deviceIdLabel = deviceIdLabel;
    this.deviceStartedOnDateLabel = deviceStartedOnDateLabel;
    this.lastAppLoggedInDateLabel = lastAppLoggedInDateLabel;
    this.licenseAgreementLabel = licenseAgreementLabel;
    this.locationNameLabel = locationNameLabel;
    this.locationNumberLabel = locationNumberLabel;
    this.missingPrintServiceMsgLabel = missingPrintServiceMsgLabel;
    this.versionInfoLabel = versionInfoLabel;
    this.weatherLabel = weatherLabel;
    // Tags the root with this binding so DataBindingUtil.getBinding can find it from the view
    // later.
    setRootTag(rootView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplicationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent only supplies layout params and inflate
    // returns the layout's own root; attaching is done by hand below.
    View root = inflater.inflate(R.layout.application_info, parent, false);
    // A true attachToParent with a null parent is ignored rather than failing.
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    return bind(root, null);
  }

  @NonNull
  public static ApplicationInfoBinding bind(@NonNull View rootView, @Nullable Object bindingComponent) {
    // Any null lookup breaks out here with id holding the failing view's id, so the error names
    // it.
    int id;
    // Views are checked in this fixed order, so when several are missing the error reports only
    // the first, e.g. accountIdLabel before weatherLabel.
    missingId: {
      id = R.id.accountIdLabel;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when none carries the id.
      TextView accountIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountIdLabel == null) {
        break missingId;
      }

      id = R.id.accountNameLabel;
      TextView accountNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountNameLabel == null) {
        break missingId;
      }

      id = R.id.allowedPrintersLabel;
      TextView allowedPrintersLabel = ViewBindings.findChildViewById(rootView, id);
      if (allowedPrintersLabel == null) {
        break missingId;
      }

      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.appStartedOnDateLabel;
      TextView appStartedOnDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (appStartedOnDateLabel == null) {
        break missingId;
      }

      id = R.id.btnRateApp;
      Button btnRateApp = ViewBindings.findChildViewById(rootView, id);
      if (btnRateApp == null) {
        break missingId;
      }

      id = R.id.btnSitelink;
      Button btnSitelink = ViewBindings.findChildViewById(rootView, id);
      if (btnSitelink == null) {
        break missingId;
      }

      id = R.id.btnVideoLink;
      Button btnVideoLink = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoLink == null) {
        break missingId;
      }

      id = R.id.btnVideoVRLink;
      Button btnVideoVRLink = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoVRLink == null) {
        break missingId;
      }

      id = R.id.deviceIdLabel;
      TextView deviceIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (deviceIdLabel == null) {
        break missingId;
      }

      id = R.id.deviceStartedOnDateLabel;
      TextView deviceStartedOnDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (deviceStartedOnDateLabel == null) {
        break missingId;
      }

      id = R.id.lastAppLoggedInDateLabel;
      TextView lastAppLoggedInDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (lastAppLoggedInDateLabel == null) {
        break missingId;
      }

      id = R.id.licenseAgreementLabel;
      TextView licenseAgreementLabel = ViewBindings.findChildViewById(rootView, id);
      if (licenseAgreementLabel == null) {
        break missingId;
      }

      id = R.id.locationNameLabel;
      TextView locationNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (locationNameLabel == null) {
        break missingId;
      }

      id = R.id.locationNumberLabel;
      TextView locationNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (locationNumberLabel == null) {
        break missingId;
      }

      id = R.id.missingPrintServiceMsgLabel;
      TextView missingPrintServiceMsgLabel = ViewBindings.findChildViewById(rootView, id);
      if (missingPrintServiceMsgLabel == null) {
        break missingId;
      }

      id = R.id.versionInfoLabel;
      TextView versionInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (versionInfoLabel == null) {
        break missingId;
      }

      id = R.id.weatherLabel;
      TextView weatherLabel = ViewBindings.findChildViewById(rootView, id);
      if (weatherLabel == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded; the cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      return new ApplicationInfoBinding(bindingComponent, (LinearLayout) rootView, accountIdLabel, accountNameLabel, allowedPrintersLabel, appName, appStartedOnDateLabel, btnRateApp, btnSitelink, btnVideoLink, btnVideoVRLink, deviceIdLabel, deviceStartedOnDateLabel, lastAppLoggedInDateLabel, licenseAgreementLabel, locationNameLabel, locationNumberLabel, missingPrintServiceMsgLabel, versionInfoLabel, weatherLabel);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns false for every variableId, telling the caller no variable was set.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  /**
   * Nothing to write into the views, so executing pending bindings changes nothing.
   */
  @Override
  protected void executeBindings() {
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * No dirty flags exist, so a request to rebind schedules nothing.
   */
  @Override
  public void invalidateAll() {
  }

  /**
   * Always false, so callers never find bindings waiting to run.
   */
  @Override
  public boolean hasPendingBindings() {
    return false;
  }
}
