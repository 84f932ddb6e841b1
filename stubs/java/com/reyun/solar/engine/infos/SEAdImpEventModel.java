// Stand-in for the SolarEngine SDK (see com.reyun.solar.engine.SolarEngineManager): one ad impression.
package com.reyun.solar.engine.infos;

public class SEAdImpEventModel {
    private String adNetworkPlatform;
    private String mediationPlatform;
    private int adType;
    private String adNetworkADID;
    private double ecpm;
    private String currencyType;
    private boolean renderSuccess;

    public void setAdNetworkPlatform(String adNetworkPlatform) {
        this.adNetworkPlatform = adNetworkPlatform;
    }

    public void setMediationPlatform(String mediationPlatform) {
        this.mediationPlatform = mediationPlatform;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdNetworkADID(String adNetworkADID) {
        this.adNetworkADID = adNetworkADID;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setRenderSuccess(boolean renderSuccess) {
        this.renderSuccess = renderSuccess;
    }

    @Override
    public String toString() {
        return "ecpm=" + ecpm + " " + currencyType + " " + mediationPlatform + " " + adNetworkPlatform + " "
                + adNetworkADID + " type=" + adType + " rendered=" + renderSuccess;
    }
}
