/*
 * Holds the app's branding as one shared Brand object. Colors is a group of colour ints, parsed
 * once from hex strings or taken from Color constants, and Info is a group of display names, web
 * addresses, feature flags and media locations. Callers reach both through Brand.shared().color
 * and Brand.shared().info. Because those fields are mutable, a change made through the shared
 * instance is seen by every later caller. colorString turns a colour int back into a hex string
 * for places that need text.
 */
package com.bridabex.goops.subventory;

import android.content.Context;
import android.graphics.Color;

import com.bridabex.accuops.debug.R;

public class Brand {
    /**
     * Stays null until the first shared() call.
     */
    private static Brand shared = null;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static Brand shared() {
        if(shared == null) {
            shared = new Brand();
        }
        return shared;
    }

    // UI settings, these are mostly used when creating UI elements on views

    public class Colors {
        /**
         * Color.parseColor gives a six-digit string a fully opaque alpha, so "#rrggbb" becomes the
         * int 0xFFrrggbb; values are computed once, when Colors is constructed.
         */
        public int navigationBarOpaqueBarTint = Color.parseColor("#028940");
        public int navigationBarTranslucentBarTint = Color.parseColor("#00751f");
        public int navigationBarTint = Color.WHITE;

        public int labelText = Color.parseColor("#008a52");
        public int detailLabelText = Color.parseColor("#4c4c4c");

        public int headerLabelBackground = Color.parseColor("#ff8200");
        public int headerLabelText = Color.BLACK;

        public int invListSelectedRow = Color.parseColor("#c4dc93");
        public int invEntryPanelBackground = Color.parseColor("#e7f7c6");
        public int invEntryIncDecButtonBackground = Color.parseColor("#ff8200");
        public int invEntryIncDecButtonBorder = Color.WHITE;
        public int invEntryIncDecButtonText = Color.WHITE;

        public int buttonBorder = Color.parseColor("#008a52");
        public int buttonTint = Color.parseColor("#008a52");
        public int buttonTitle = Color.parseColor("#008a52");
        public int filledButtonTitle = Color.WHITE;
        public int filledButtonBackground = Color.parseColor("#008a52");
        public int segmentControlTint = Color.parseColor("#008a52");
        public int segmentControlText = Color.TRANSPARENT;

        /**
         * Fields declared without public are package-private, so only classes in
         * com.bridabex.goops.subventory can read them.
         */
        int searchBarTint = Color.parseColor("#008a52");

        public int launchTopBackground = Color.parseColor("#028940");
        public int launchStripeBackground = Color.parseColor("#ffc20d");
        public int launchFoodTint = Color.parseColor("#006230");

        public int homeStartWarning = Color.parseColor("#620000");
        public int homeStart = Color.parseColor("#006230");
        public int homeUpdate = Color.parseColor("#008a52");
        public int homeUpdateWarning = Color.parseColor("#8a0d00");
        public int homeReview =  Color.parseColor("#68bd49");
        public int homeReviewWarning = Color.parseColor("#68bd49");
        public int homeMark = Color.parseColor("#ff8200");
        public int inventoryConflictTint = Color.parseColor("#ff8200");

        public int coolLocationBorder = Color.parseColor("#0099cc");
        public int productImageBorder = Color.parseColor("#0099cc");
        public int criticalProductImageBorder = Color.parseColor("#ff1919");
        public int categoryImageBorder = Color.parseColor("#0099cc");
        public int sectionHeaderBackground = Color.parseColor("#eeeeee");
        public int headerViewBackground = Color.parseColor("#E2FFCC");

        /**
         * The inventory cell colours come in four states: selected with no entry, no entry,
         * selected, and normal. Each state has border, background, title, conversion-factor and
         * price variants.
         */
        int inventorySelectedNoEntryBorder = Color.LTGRAY;
        int inventorySelectedNoEntryBackground = Color.GRAY;
        int inventorySelectedNoEntryTitle = Color.LTGRAY;
        int inventorySelectedNoEntryConvFactorText = Color.LTGRAY;
        int inventorySelectedNoEntryPriceText = Color.LTGRAY;

        int inventoryNoEntryBorder = Color.parseColor("#cccccc");
        int inventoryNoEntryBackground = Color.parseColor("#e5e5e5");
        int inventoryNoEntryTitle = Color.parseColor("#999999");
        int inventoryNoEntryConvFactorText = Color.parseColor("#999999");
        int inventoryNoEntryPriceText = Color.parseColor("#999999");

        int inventorySelectedBorder = Color.parseColor("#99cc00");
        int inventorySelectedBackground = Color.parseColor("#3f8000");
        int inventorySelectedTitle = Color.WHITE;
        int inventorySelectedConvFactorText = Color.WHITE;
        int inventorySelectedPriceText = Color.WHITE;

        int inventoryBorder = Color.parseColor("#bfdb97");
        int inventoryBackground = Color.parseColor("#def3bd");
        int inventoryTitle = Color.BLACK;
        int inventoryConvFactorText = Color.BLACK;
        int inventoryPriceText = Color.parseColor("#3f8000");
        
        int inventoryQuantityNoEntryBorder = Color.parseColor("#cccccc");
        int inventoryQuantityNoEntryBackground = Color.parseColor("#e5e5e5");
        int inventoryQuantityNoEntryText = Color.parseColor("#999999");
        int inventorySummaryNoEntryText = Color.parseColor("#999999");

        int inventoryQuantityBorder = Color.parseColor("#99cc00");
        int inventoryQuantityBackground = Color.WHITE;
        int inventoryQuantityText = Color.BLACK;
        int inventorySummaryText = Color.DKGRAY;

        public int inventoryIncDecButton = Color.parseColor("#008a52");
        public int inventoryIncDecButtonDisabled = Color.LTGRAY;

        public int inventoryWeightTableBackground = Color.parseColor("#008a52");

        public int reportHeaderBackground = Color.parseColor("#008a52");
        public int reportBorder = Color.parseColor("#006230");
        public int reportAltRowBackground = Color.parseColor("#e7f7c6");

        public int newItemTint = Color.parseColor("#d3a838");
        public int modifiedItemTint = Color.parseColor("#008a52");

        /**
         * The private constructor is still reachable from the enclosing Brand, which creates the
         * only Colors through its color field.
         */
        private Colors() { }
    }

    public class Info {
        /**
         * Null means no override is set; appDisplayName(Context) then falls back to the app_name
         * string resource.
         */
        private String appDisplayName = null;
        private String headerAppName = null;

        public String webPageDisplay = "www.product.example";
        public String webPageURL = "https://www.product.example";

        public String agentInstallerURL = "https://www.product.example/agentinstaller/";

        public boolean isMultiBrand = false;
        public boolean allowsRegistration = true;

        public String supportEmailAddress = "support@product.example";

        public String introductoryVideoURL = "https://player.vimeo.com/external/100687166.hd.mp4?s=6d4de87f2c2235e3b09d25dbf7ff0cb8";
        public String subventoryVRVideoURL = "https://player.vimeo.com/external/133013036.hd.mp4?s=37c295b8ac2356c90df3c2638ed34fdf";

        public boolean navBarIsTranslucent = false;
        public boolean usesWISR = true;

        /**
         * The Context is used only in the fallback, so it must be non-null whenever the override
         * field is null.
         */
        public String appDisplayName(Context ctx) {
            if(appDisplayName != null) {
                return appDisplayName;
            }
            return ctx.getString(R.string.app_name);
        }

    }

    /**
     * Both groups are built together with each Brand, so color and info are never null for callers
     * of shared().
     */
    public Colors color = new Colors();
    public Info info = new Info();

    /**
     * The mask drops the alpha byte, and %06X pads to six upper-case hex digits. For example,
     * Color.WHITE (0xFFFFFFFF) masks to 0xFFFFFF and yields "#FFFFFF", while a value parsed from
     * "#008a52" yields "#008A52", so transparency is lost.
     */
    public static String colorString(int color) {
        return String.format("#%06X", (0xFFFFFF & color));
    }

}
