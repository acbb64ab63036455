package com.galvator.boha.usbprinterlib.interfaces;

import android.os.Message;
import android.os.Parcelable;

import com.galvator.boha.usbprinterlib.common.EnergyRegion;

import java.util.List;

/**
 * Paper description passed across process or component boundaries, hence Parcelable; margins and
 * sizes are plain ints.
 */
public interface IPaper extends Parcelable {
    List<EnergyRegion> getEnergyRegions();


    /**
     * Set the energy regions for this paper.
     *
     * @param energyRegions a list of energy regions.
     */
    void setEnergyRegions(List<EnergyRegion> energyRegions);


    /**
     * Add a new energy region.
     * @return false if it could not be added
     */
    boolean addEnergyRegion(EnergyRegion energyRegion);


    int getDefaultEnergy();

    void setDefaultEnergy(int energy);

    void setGap(int gap);
    int getGap();

    /**
     * Get the ID for this paper size.
     */
    public String getId();

    /**
     * Changes both the ID and the display name together.
     */
    public void rename(String id, String name);
    boolean isContinuous();

    /**
     * Returns a Message carrying this paper for the given activity ID, ready to send to a handler.
     */
    public Message makeSetPaperMessage(int activityId);



    public float getInchWidth();
    public float getInchHeight();

    public int getWidth();
    public int getHeight();

    public int getMarginLeft();
    public int getMarginRight();
    public int getMarginTop();
    public int getMarginBottom();


    public int getPrintAreaWidth();

    public int getPrintAreaHeight();

    /**
     * Print area converted to pixels at the given DPI, so the result scales with the dpi argument.
     */
    public int getPrintAreaWidthPx(int dpi);

    public int getPrintAreaHeightPx(int dpi);

    public String getName();

    /**
     * Boxed Integer so a background colour can be absent as null.
     */
    public Integer getBackgroundColor();
    public void setBackgroundColor(Integer color);
    public void setMargins(int left, int right, int top, int bottom);
    public void setPaperSize(int width, int height, boolean continuous);
}
