/*
 * A custom top bar that inflates R.layout.action_bar, keeps references to its buttons, toggles and
 * images, and shows the current store number. The constructor inflates the layout and then fills
 * the store label from StoreManager. After that, screens call the setters, which install click
 * listeners and make the chosen control visible. The setters never hide a control; the only hiding
 * calls are hideRightImageButton and hideMessagesBadge.
 */
package com.bridabex.goops.subventory.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bridabex.accuops.debug.R;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.realm.pojos.Store;

public class ActionBar extends LinearLayout {

    private LinearLayout logoLayout;
    private ImageView warningIcon;
    private TextView storeNumber;
    private Button leftButton;
    private Button rightButton;
    private RelativeLayout rightToggleButton;
    private RelativeLayout leftToggleButton;
    private RelativeLayout rightExtraImageButton;
    private RelativeLayout leftExtraImageButton;
    private ToggleButton rightToggle;
    private ToggleButton leftToggle;
    private RelativeLayout rightImageButton;
    private ImageView rightImage;
    private ImageView rightExtraImage;
    private RelativeLayout menuImageButton;

    private ImageView menuImage;

    private RelativeLayout leftImageButton;
    private ImageView leftImage;

    private ImageView leftExtraImage;

    /**
     * Package-private so other classes in this package can update the badge directly.
     */
    TextView messagesBadge;


    /**
     * Adds the inflated layout as the single child of this LinearLayout.
     */
    public ActionBar(Context context) {
        super(context);
        View view = initView(context);
        this.addView(view);
    }

    /**
     * Inflates without a parent, so layout params from the XML root are not applied until addView.
     * Every findViewById must run before setStoreNumber, which uses storeNumber and warningIcon.
     */
    private View initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.action_bar, null, false);
        logoLayout = (LinearLayout)view.findViewById(R.id.storeLogo);
        warningIcon = (ImageView)view.findViewById(R.id.warningIcon);
        storeNumber = (TextView)view.findViewById(R.id.StoreNbId);
        leftButton = (Button)view.findViewById(R.id.leftButton);
        rightButton = (Button)view.findViewById(R.id.rightButton);
        rightToggleButton = (RelativeLayout)view.findViewById(R.id.rightToggleButton);
        rightToggle = (ToggleButton)view.findViewById(R.id.rightToggle);
        leftToggleButton = (RelativeLayout)view.findViewById(R.id.leftToggleButton);
        leftToggle = (ToggleButton)view.findViewById(R.id.leftToggle);
        rightImageButton = (RelativeLayout)view.findViewById(R.id.rightImageButton);
        rightImage = (ImageView)view.findViewById(R.id.rightImage);
        rightExtraImageButton = (RelativeLayout)view.findViewById(R.id.rightExtraImageButton);
        rightExtraImage = (ImageView)view.findViewById(R.id.rightExtraImage);
        menuImageButton  = (RelativeLayout)view.findViewById(R.id.menuImageButton);
        menuImage = (ImageView)view.findViewById(R.id.menuImage);
        messagesBadge = (TextView) view.findViewById(R.id.messagesBadge);
        leftImageButton = (RelativeLayout)view.findViewById(R.id.leftImageButton);
        leftImage = (ImageView)view.findViewById(R.id.leftImage);
        leftExtraImageButton = (RelativeLayout)view.findViewById(R.id.leftExtraImageButton);
        leftExtraImage = (ImageView)view.findViewById(R.id.leftExtraImage);


        setStoreNumber(context);

        return view;
    }

    /**
     * A missing store gives number "" and restricted false. The number "99999" turns on demo mode,
     * which draws red text. The warning icon shows when the store uses the alternate configuration
     * or has any restriction other than None.
     */
    public void setStoreNumber(Context context) {
        Store currentStore = StoreManager.currentStore(context);
        String number = (null != currentStore) ? currentStore.getNumber() : "";
        String storeDisplayNumber = StoreManager.currentStoreNumberForDisplay(context);
        boolean inDemoMode = number.equals("99999");
        boolean altConfigMode = StoreManager.altConfigUsedForStore(currentStore);
        boolean restricted = (null != currentStore) ? !currentStore.getRestrictions().equals(StoreManager.StoreRestrictions.None) : false;
        setStoreNumber(storeDisplayNumber, inDemoMode, altConfigMode || restricted);
    }

    /**
     * An empty display number returns at once, so the label stays in its layout state and no
     * warning icon is shown. The icon is only ever turned on here, never back off.
     */
    public void setStoreNumber(String storeNumber, boolean inDemoMode, boolean showWarningIcon){
        if(TextUtils.isEmpty(storeNumber)) return;
        int color = (inDemoMode) ? Color.RED : Color.WHITE;
        this.storeNumber.setTextColor(color);
        this.storeNumber.setText(storeNumber);
        this.storeNumber.setVisibility(View.VISIBLE);
        if(showWarningIcon)
            showWarningIcon();
    }

    public  ImageView getMenuImage() {
        return menuImage;
    }

    public RelativeLayout getMenuButton() {
        return menuImageButton;
    }

    public void hideMessagesBadge(){
        messagesBadge.setVisibility(View.GONE);
    }


    /**
     * A null title keeps the layout's existing text and content description; the listener is
     * always replaced, even when it is null.
     */
    public void setLeftButton(String title, OnClickListener onClickListener){
        if(title != null) {
            leftButton.setText(title);
            leftButton.setContentDescription(title);
        }
        leftButton.setOnClickListener(onClickListener);
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setLeftButton(OnClickListener onClickListener){
        setLeftButton(null, onClickListener);
    }

    public void setRightButton(String title, OnClickListener onClickListener){
        if(title != null) {
            rightButton.setText(title);
            rightButton.setContentDescription(title);
        }
        rightButton.setOnClickListener(onClickListener);
        rightButton.setVisibility(View.VISIBLE);
    }

    public void setRightButton(OnClickListener onClickListener){
        setRightButton(null, onClickListener);
    }

    /**
     * An imageId of 0 keeps the image already set; any other value is used as a drawable resource
     * ID.
     */
    public void setRightImageButton(int imageId, OnClickListener onClickListener){
        if(imageId != 0) {
            rightImage.setImageResource(imageId);
        }
        rightImageButton.setOnClickListener(onClickListener);
        rightImageButton.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the button's space in the bar, so neighbouring controls do not move.
     */
    public void hideRightImageButton() {
        rightImageButton.setVisibility(View.INVISIBLE);
    }

    public void setRightExtraImageButton(int imageId, OnClickListener onClickListener){
        if(imageId != 0) {
            rightExtraImage.setImageResource(imageId);
        }
        rightExtraImageButton.setOnClickListener(onClickListener);
        rightExtraImageButton.setVisibility(View.VISIBLE);
    }

    /**
     * Passes image 0, so the extra button keeps its current image.
     */
    public void setRightExtraImageButton(OnClickListener onClickListener){
        setRightExtraImageButton(0, onClickListener);
    }

    public void setLeftExtraImageButton(int imageId, OnClickListener onClickListener){
        if(imageId != 0) {
            leftExtraImage.setImageResource(imageId);
        }
        leftExtraImageButton.setOnClickListener(onClickListener);
        leftExtraImageButton.setVisibility(View.VISIBLE);
    }

    public void setLeftExtraImageButton(OnClickListener onClickListener){
        setLeftExtraImageButton(0, onClickListener);
    }

    /**
     * Wraps the listener so a null argument is allowed. Setting any listener makes the logo
     * clickable, so with null it takes taps but does nothing.
     */
    public void setLogoAction(final OnClickListener onClickListener){
        OnClickListener internalOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onClickListener) onClickListener.onClick(view);
            }
        };

        logoLayout.setOnClickListener(internalOnClickListener);
    }

    public void showWarningIcon(){
        warningIcon.setVisibility(View.VISIBLE);
    }

}
